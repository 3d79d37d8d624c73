package com.atlassian.rm.jpo.env.projects;

import com.atlassian.rm.common.basics.validation.DataValidationException;
import com.atlassian.rm.jpo.env.EnvironmentRelatedEntityNotAvailableException;
import com.atlassian.rm.jpo.env.projects.data.JiraVersionCreateRequest;
import com.atlassian.rm.jpo.env.projects.data.JiraVersionUpdateRequest;
import com.atlassian.rm.jpo.env.projects.data.JiraVersionUpdateResult;

import java.util.List;

/**
 * Creates, changes and reads the versions (releases) of projects, as the current user.
 */
public interface EnvironmentVersionService
{
    /**
     * Returns the request that would undo the update.
     */
    JiraVersionUpdateResult update(JiraVersionUpdateRequest updateRequest)
            throws DataValidationException, EnvironmentVersionValidationException;

    /**
     * Returns the id of the new version.
     */
    Long create(JiraVersionCreateRequest createRequest)
            throws DataValidationException, EnvironmentRelatedEntityNotAvailableException, EnvironmentVersionValidationException;

    void delete(Long versionId) throws EnvironmentVersionValidationException;

    List<JiraVersion> getVersions(Iterable<Long> versionIds);
}
