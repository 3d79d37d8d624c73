package com.atlassian.rm.jpo.bridges.teams.api.ability;

/**
 * A skill of a person, as the team management plug-in keeps it.
 */
public interface Ability
{
    long getId();

    /**
     * Refers to the skill and the person by id, not by object.
     */
    long getSkillId();

    long getPersonId();
}
