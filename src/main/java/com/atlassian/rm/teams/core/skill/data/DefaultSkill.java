/*
 * Immutable pairing of a skill id with its description. Both are stored as given and nothing is
 * checked.
 */
package com.atlassian.rm.teams.core.skill.data;

import com.atlassian.rm.teams.api.skill.Skill;
import com.atlassian.rm.teams.api.skill.SkillDescription;

public class DefaultSkill implements Skill
{
    private final long id;
    private final SkillDescription skillDescription;

    public DefaultSkill(final long id, final SkillDescription skillDescription)
    {
        this.id = id;
        this.skillDescription = skillDescription;
    }

    @Override
    public long getId()
    {
        return id;
    }

    @Override
    public SkillDescription getSkillDescription()
    {
        return skillDescription;
    }
}
