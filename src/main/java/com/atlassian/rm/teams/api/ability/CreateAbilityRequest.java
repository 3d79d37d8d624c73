package com.atlassian.rm.teams.api.ability;

import com.atlassian.rm.teams.api.skill.SkillDescription;
import com.google.common.base.Optional;

/**
 * Gives a person a skill: an existing one by id, or a new one made from its description.
 */
public interface CreateAbilityRequest
{
    long getPersonId();

    /**
     * Present to give an existing skill; otherwise the description makes a new one.
     */
    Optional<Long> getSkillId();

    Optional<SkillDescription> getSkillDescription();
}
