/*
 * Builds Lucene permission queries for the logged-in user and reports which query features this
 * bridge offers. The permission filter generator produces the query, the authentication context
 * supplies the user, and the project manager turns project IDs into project objects. Each result
 * is wrapped in Query73.
 */
package com.atlassian.rm.common.bridges.jira.lucene;

import com.atlassian.jira.issue.search.parameters.lucene.PermissionsFilterGenerator;
import com.atlassian.jira.project.ProjectManager;
import com.atlassian.jira.security.JiraAuthenticationContext;
import com.atlassian.rm.common.bridges.api.SupportedVersions;
import com.atlassian.rm.common.bridges.lucene.Query;
import com.atlassian.rm.common.bridges.lucene.Query73;

import java.util.Set;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component ("com.atlassian.rm.common.bridges.jira.lucene.JiraLuceneQueryUtilities812")
@SupportedVersions (all = true)
public class JiraLuceneQueryUtilities812 implements JiraLuceneQueryUtilities
{
    private final JiraAuthenticationContext authenticationContext;
    private final PermissionsFilterGenerator filterGenerator;
    private final ProjectManager projectManager;

    @Autowired
    public JiraLuceneQueryUtilities812(
        final JiraAuthenticationContext authenticationContext,
        final PermissionsFilterGenerator filterGenerator,
        final ProjectManager projectManager)
    {
        this.authenticationContext = authenticationContext;
        this.filterGenerator = filterGenerator;
        this.projectManager = projectManager;
    }

    /**
     * Can we parse a query that matches the query produced by
     * {@link #getProjectPermissionQueryForCurrentUser} or
     * {@link #getProjectPermissionQueryForCurrentUser(Set)}?
     *
     * @return true if the bridge supports parsing permission queries into JQL
     */
    @Override
    public boolean isProjectPermissionQueryParsable()
    {
        // Always false, so callers cannot expect to turn the permission queries built below back
        // into JQL.
        return false;
    }

    @Override
    public boolean isRestrictedPermissionQueryNativelySupported() {
        // Always true: restricting the permission query to given projects is done directly by the
        // overload that takes project IDs.
        return true;
    }

    @Override
    public Query getProjectPermissionQueryForCurrentUser()
    {
        // Reads the logged-in user at call time, so the query reflects whoever is authenticated on
        // the current request thread.
        return new Query73(
            filterGenerator.getQuery(authenticationContext.getLoggedInUser()));
    }

    @Override
    public Query getProjectPermissionQueryForCurrentUser(Set<Long> projectIds)
    {
        // Converts the ID set to project objects before asking the generator, so the query covers
        // only those projects for the current user.
        return new Query73(
            filterGenerator.getQuery(
                authenticationContext.getLoggedInUser(),
                projectManager.convertToProjectObjects(projectIds)));
    }
}
