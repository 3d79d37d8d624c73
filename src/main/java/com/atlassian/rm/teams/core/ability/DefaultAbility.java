/*
 * Immutable value holding one ability's id and the ids of its skill and person, as
 * AbilityPersistence.fromTuple builds it from a row.
 */
package com.atlassian.rm.teams.core.ability;

import com.atlassian.rm.teams.api.ability.Ability;

public class DefaultAbility implements Ability
{
    private final long id;
    private final long skillId;
    private final long personId;

    /**
     * The arguments come in the order id, skill, person. Swapping the last two would silently swap
     * skill and person, since both are long.
     */
    public DefaultAbility(final long id, final long skillId, final long personId)
    {
        this.id = id;
        this.skillId = skillId;
        this.personId = personId;
    }

    @Override
    public long getId()
    {
        return id;
    }

    @Override
    public long getSkillId()
    {
        return skillId;
    }

    @Override
    public long getPersonId()
    {
        return personId;
    }
}
