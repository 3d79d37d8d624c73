package com.atlassian.rm.common.bridges.jira.lucene;

import com.atlassian.rm.common.bridges.lucene.Query;

import java.util.Set;

/**
 * Index queries for the projects the current user may browse.
 */
public interface JiraLuceneQueryUtilities
{
    /**
     * Whether the permission queries can be read back into JQL.
     */
    boolean isProjectPermissionQueryParsable();

    /**
     * Whether the host limits a permission query to given projects itself.
     */
    boolean isRestrictedPermissionQueryNativelySupported();

    /**
     * Covers every project the current user may browse. The overload narrows this to given ids.
     */
    Query getProjectPermissionQueryForCurrentUser();

    /**
     * Only the issues of these projects that the current user may browse.
     */
    Query getProjectPermissionQueryForCurrentUser(Set<Long> projectIds);
}
