/*
 * Contract for reading, creating, changing and deleting skills in the team management plug-in,
 * with the same three checked exceptions on every method.
 */
package com.atlassian.rm.jpo.bridges.teams.api.skills;

import com.atlassian.rm.jpo.bridges.teams.api.RelatedEntityNotAvailableException;
import com.atlassian.rm.jpo.bridges.teams.api.TeamManagementEntityNotAvailableException;
import com.atlassian.rm.jpo.bridges.teams.api.TeamManagementException;

import java.util.Collection;
import java.util.Map;

/**
 * Bridge to the skills of the team management plug-in.
 */
public interface SkillServiceBridge
{
    /**
     * Looks up many skills in one call and returns them in a map keyed by Long.
     */
    Map<Long, Skill> get(Collection<Long> ids) throws TeamManagementException, TeamManagementEntityNotAvailableException,
            RelatedEntityNotAvailableException;

    long create(CreateSkillRequest request) throws TeamManagementException, TeamManagementEntityNotAvailableException,
            RelatedEntityNotAvailableException;

    boolean delete(long id) throws TeamManagementException, TeamManagementEntityNotAvailableException,
            RelatedEntityNotAvailableException;

    /**
     * Deletes the skill unless it is shared; true when it was deleted.
     */
    boolean deleteIfNotShared(long id) throws TeamManagementException, TeamManagementEntityNotAvailableException,
            RelatedEntityNotAvailableException;

    /**
     * Takes an UpdateSkillRequest, whose flag getter is spelled getSharable while Skill and
     * CreateSkillRequest use isShareable.
     */
    void update(UpdateSkillRequest request) throws TeamManagementException, TeamManagementEntityNotAvailableException,
            RelatedEntityNotAvailableException;
}
