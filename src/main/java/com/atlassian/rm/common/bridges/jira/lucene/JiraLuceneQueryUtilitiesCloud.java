/*
 * Builds a Lucene query that limits search results to the projects the current user may see, by
 * asking the injected PermissionsFilterGenerator for the query that belongs to whoever the
 * JiraAuthenticationContext reports as logged in.
 */
package com.atlassian.rm.common.bridges.jira.lucene;

import com.atlassian.jira.issue.search.parameters.lucene.PermissionsFilterGenerator;
import com.atlassian.jira.security.JiraAuthenticationContext;
import com.atlassian.rm.common.bridges.api.SupportedVersions;

import org.apache.lucene.search.Query;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * JIRA implementation of an interface wrapping the available Lucene API calls.
 */
@Component ("com.atlassian.rm.common.bridges.jira.lucene.JiraLuceneQueryUtilitiesCloud")
@SupportedVersions (all = true)
public class JiraLuceneQueryUtilitiesCloud implements JiraLuceneQueryUtilities
{
    private final JiraAuthenticationContext authenticationContext;
    private final PermissionsFilterGenerator filterGenerator;

    @Autowired
    public JiraLuceneQueryUtilitiesCloud(
            final JiraAuthenticationContext authenticationContext,
            final PermissionsFilterGenerator filterGenerator)
    {
        this.authenticationContext = authenticationContext;
        this.filterGenerator = filterGenerator;
    }

    @Override
    public Query getProjectPermissionQueryForCurrentUser()
    {
        // The user is read at call time rather than stored in a field, so each query follows
        // whoever is logged in when it is asked for, and whatever getLoggedInUser returns is
        // passed on as it is.
        return filterGenerator.getQuery(authenticationContext.getLoggedInUser());
    }
}
