/*
 * Declares the two calls the plug-in makes on team management abilities. Each call can fail with
 * any of the three bridge exceptions: a failure inside the team plug-in, a missing ability, or a
 * missing related entity.
 */
package com.atlassian.rm.jpo.bridges.teams.api.ability;

import com.atlassian.rm.jpo.bridges.teams.api.RelatedEntityNotAvailableException;
import com.atlassian.rm.jpo.bridges.teams.api.TeamManagementEntityNotAvailableException;
import com.atlassian.rm.jpo.bridges.teams.api.TeamManagementException;

/**
 * Bridge to the abilities of the team management plug-in.
 */
public interface AbilityServiceBridge
{
    boolean delete(long id) throws TeamManagementException, TeamManagementEntityNotAvailableException,
            RelatedEntityNotAvailableException;

    long create(long personId, long skillId) throws TeamManagementException, TeamManagementEntityNotAvailableException,
            RelatedEntityNotAvailableException;
}
