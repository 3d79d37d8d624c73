/*
 * Spring component that deletes skill rows through the shared base delete logic, with ability
 * deletion registered as its one cascading step.
 */
package com.atlassian.rm.teams.core.skill.sql;

import com.atlassian.rm.common.persistence.BaseDeletePersistence;
import com.atlassian.rm.common.persistence.CascadingDeletePersistence;
import com.atlassian.rm.common.persistence.DatabaseProvider;
import com.atlassian.rm.teams.core.ability.AbilityDeletePersistence;
import com.atlassian.rm.teams.core.skill.schema.QSkill;
import com.atlassian.rm.teams.core.skill.schema.QSkillFactory;
import com.google.common.collect.ImmutableList;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * Deletes a skill with the abilities of it.
 */
@Component("com.atlassian.rm.teams.core.skill.sql.SkillDeletePersistence")
public class SkillDeletePersistence extends BaseDeletePersistence<QSkill>
{
    @Autowired
    public SkillDeletePersistence(final QSkillFactory skills, final DatabaseProvider databaseProvider, final AbilityDeletePersistence abilities)
    {
        // The list holds only the ability deleter, so deleting a skill cascades to abilities and
        // nothing else. Any further dependent table must be added to this list to be cascaded.
        super(skills, databaseProvider, ImmutableList.<CascadingDeletePersistence>of(abilities));
    }
}
