package com.atlassian.rm.jpo.env.ability;

import com.atlassian.rm.common.env.EnvironmentServiceException;
import com.atlassian.rm.jpo.env.EnvironmentRelatedEntityNotAvailableException;

/**
 * Creates and deletes the skills of persons, kept by the team management plug-in.
 */
public interface EnvironmentAbilityService
{
    /**
     * Takes the ability's own id, not a person or skill id.
     */
    boolean delete(long id) throws EnvironmentServiceException;

    /**
     * Returns the id of the new ability.
     */
    long create(long personId, long skillId) throws EnvironmentServiceException, EnvironmentRelatedEntityNotAvailableException;
}
