package com.atlassian.rm.teams.api.ability;

import com.atlassian.rm.teams.api.common.RelatedEntityNotAvailableException;
import com.atlassian.rm.teams.api.common.TeamManagementException;

/**
 * The skills of persons.
 */
public interface AbilityService
{
    /**
     * Fails with RelatedEntityNotAvailableException when the person or the skill does not exist.
     */
    CreateAbilityResponse create(CreateAbilityRequest request) throws TeamManagementException, RelatedEntityNotAvailableException;

    /**
     * Whether an ability with this id was there to delete.
     */
    boolean delete(long id) throws TeamManagementException;

    /**
     * Takes the skill from the person; whether the person had it.
     */
    boolean deleteByPersonAndSkill(long personId, long skillId) throws TeamManagementException;
}
