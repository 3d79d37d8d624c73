package com.atlassian.rm.jpo.env.ability;

/**
 * A skill of a person.
 */
public interface Ability
{
    long getId();

    /**
     * The skill and the person are referred to by id only.
     */
    long getSkillId();

    long getPersonId();
}
