package com.atlassian.rm.teams.api.ability;

/**
 * A skill a person has.
 */
public interface Ability
{
    /**
     * The ability's own id, separate from the skill and person it links.
     */
    long getId();

    long getSkillId();

    long getPersonId();
}
