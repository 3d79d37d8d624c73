/*
 * Deletes ability rows through the shared cascading-delete base, set up with the person-ability
 * table. AbilityPersistence.delete calls it on the caller's connection, so the delete runs inside
 * the caller's transaction.
 */
package com.atlassian.rm.teams.core.ability;

import com.atlassian.rm.common.persistence.BaseCascadingDeletePersistence;
import com.atlassian.rm.common.persistence.CascadingDeletePersistence;
import com.atlassian.rm.common.persistence.DatabaseProvider;
import com.atlassian.rm.teams.core.ability.schema.QPersonAbility;
import com.atlassian.rm.teams.core.ability.schema.QPersonAbilityFactory;

import java.util.Collections;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * Deletes abilities, by id or with their person or skill.
 */
@Component("com.atlassian.rm.teams.core.ability.AbilityDeletePersistence")
public class AbilityDeletePersistence extends BaseCascadingDeletePersistence<QPersonAbility>
{
    @Autowired
    public AbilityDeletePersistence(final DatabaseProvider databaseProvider, final QPersonAbilityFactory abilities)
    {
        // The empty list means no other table's rows are registered with the base to be deleted
        // along with an ability.
        super(databaseProvider, abilities, Collections.<CascadingDeletePersistence>emptyList());
    }
}
