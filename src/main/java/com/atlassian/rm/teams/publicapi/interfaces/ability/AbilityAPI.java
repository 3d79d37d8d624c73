package com.atlassian.rm.teams.publicapi.interfaces.ability;

import com.atlassian.rm.common.publicapi.exception.APIException;

/**
 * The public API of the skills of persons.
 */
public interface AbilityAPI
{
    /**
     * Gives the person the skill; the ability's id.
     */
    long create(AbilityDTO ability) throws APIException;

    /**
     * Takes the skill from the person; whether the person had it.
     */
    boolean deleteByPersonIdAndSkillId(long personId, long skillId) throws APIException;
}
