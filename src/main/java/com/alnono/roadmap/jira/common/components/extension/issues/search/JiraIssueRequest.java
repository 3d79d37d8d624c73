/*
 * Wraps a plan's issue request with the host context a search needs: the user and the base URL.
 * createInstance captures both once, from the authentication context and the application
 * properties, so a request keeps the user and URL that were current when it was created. The
 * query, limit, excluded links, epic-fetch flag and estimation method are read from the wrapped
 * request on each call.
 */
package com.alnono.roadmap.jira.common.components.extension.issues.search;

import com.alnono.roadmap.common.extensions.workitems.IIssueRequest;
import com.alnono.roadmap.jira.common.components.utils.BaseURL;
import com.atlassian.jira.config.properties.ApplicationProperties;
import com.atlassian.jira.security.JiraAuthenticationContext;
import com.atlassian.jira.user.ApplicationUser;

import java.util.Set;

/**
 * A plan's search for issues, run as the logged-in user.
 */
public class JiraIssueRequest implements IJiraIssueRequest
{
    private final IIssueRequest request;
    private final ApplicationUser user;
    private final String baseUrl;

    /**
     * The constructor is private, so instances come only from createInstance.
     */
    private JiraIssueRequest(final IIssueRequest request, final ApplicationUser user, final String baseUrl)
    {
        this.request = request;
        this.user = user;
        this.baseUrl = baseUrl;
    }

    public static IJiraIssueRequest createInstance(final IIssueRequest request, final ApplicationProperties applicationProperties,
            final JiraAuthenticationContext authenticationContext)
    {
        return new JiraIssueRequest(request, authenticationContext.getUser(), BaseURL.get(applicationProperties));
    }

    @Override
    public ApplicationUser getUser()
    {
        return user;
    }

    @Override
    public String getBaseUrl()
    {
        return baseUrl;
    }

    @Override
    public String getQuery()
    {
        return request.getQuery();
    }

    @Override
    public long getResultsLimit()
    {
        return request.getResultsLimit();
    }

    @Override
    public Set<String> getExcludedLinks()
    {
        return request.getExcludedLinks();
    }

    @Override
    public boolean isEpicFetchEnabled()
    {
        return request.isEpicFetchEnabled();
    }

    @Override
    public EstimationMethod getEstimationMethod()
    {
        return request.getEstimationMethod();
    }

    @Override
    public String toString()
    {
        // Excluded links, epic fetch and estimation method are left out, so two requests that
        // differ only in those print the same.
        return "JiraIssueRequest{query=" + getQuery() + ", limit=" + getResultsLimit() + ", user=" + user + "}";
    }
}
