/*
 * Works out which projects a group of issue sources covers. Each source is translated into a JQL
 * query, the search bridge reports the ids of the projects that query's results fall in, and the
 * ids from all sources are merged into one set. The result is absent as soon as any source yields
 * no query or no project. A present project limit is checked only after every source has been
 * merged, so an absent result never throws ProjectLimitExceededException. When ignorePermissions
 * is false, the search runs as the current user from JiraAuthenticationContext.
 */
package com.atlassian.rm.jpo.env.projects;

import com.atlassian.jira.security.JiraAuthenticationContext;
import com.atlassian.pocketknife.api.logging.Log;
import com.atlassian.query.Query;
import com.atlassian.rm.common.bridges.jira.search.SearchServiceBridge;
import com.atlassian.rm.common.bridges.jira.search.SearchServiceBridgeProxy;
import com.atlassian.rm.common.env.EnvironmentServiceException;
import com.atlassian.rm.jpo.basics.issuesource.IssueSourceDescription;
import com.atlassian.rm.jpo.basics.issuesource.ProjectLimitExceededException;
import com.atlassian.rm.jpo.env.jql.IssueSourceTranslationException;
import com.atlassian.rm.jpo.env.jql.JqlIssueSourceTranslator;
import com.google.common.base.Optional;
import com.google.common.collect.Iterables;
import com.google.common.collect.Sets;

import java.util.Set;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component ("com.atlassian.rm.jpo.env.projects.JiraProjectAnalysisService")
class JiraProjectAnalysisService implements EnvironmentProjectAnalysisService
{

    private static final Log LOGGER = Log.with(JiraProjectAnalysisService.class);

    private final JiraAuthenticationContext jiraAuthenticationContext;
    private final JqlIssueSourceTranslator<Query> jqlIssueSourceTranslator;
    private final SearchServiceBridgeProxy searchServiceBridgeProxy;

    @Autowired
    JiraProjectAnalysisService(
            final JiraAuthenticationContext jiraAuthenticationContext,
            final JqlIssueSourceTranslator<Query> jqlIssueSourceTranslator,
            final SearchServiceBridgeProxy searchServiceBridgeProxy)
    {
        this.jiraAuthenticationContext = jiraAuthenticationContext;
        this.jqlIssueSourceTranslator = jqlIssueSourceTranslator;
        this.searchServiceBridgeProxy = searchServiceBridgeProxy;
    }

    // With no issue sources the loop never runs, and an empty set is returned unless the limit is
    // negative.
    @Override
    public Optional<Set<Long>> getProjectIdsForIssueSources(
            final Iterable<? extends IssueSourceDescription> issueSourceDescriptions,
            final Optional<Long> projectLimit,
            final boolean ignorePermissions) throws EnvironmentServiceException, IssueSourceTranslationException,
            ProjectLimitExceededException
    {
        final Set<Long> projectIds = Sets.newHashSet();
        for (IssueSourceDescription issueSourceDescription : issueSourceDescriptions)
        {
            // The same ignorePermissions flag goes to the translator, so translation and search
            // use one permission mode.
            final Optional<Query> jql = jqlIssueSourceTranslator.translate(issueSourceDescription, ignorePermissions);
            if (jql.isPresent())
            {
                SearchServiceBridge searchServiceBridge = searchServiceBridgeProxy.get();
                Query query = jql.get();
                final Set<Long> analysis;
                if (ignorePermissions)
                {
                    analysis = searchServiceBridge.getProjectFromQueryWithoutPermissions(query);
                }
                else
                {
                    analysis = searchServiceBridge.getProjectFromQuery(jiraAuthenticationContext.getUser(), query);
                }
                // Null entries are dropped before the emptiness check, so a result holding only
                // null counts as matching no project.
                analysis.remove(null);
                if (analysis.isEmpty())
                {
                    return Optional.absent();
                }
                else
                {
                    projectIds.addAll(analysis);
                }
            }
            else
            {
                return Optional.absent();
            }
        }
        // Example: with a limit of 2, sources resolving to {1, 2} and {2, 3} merge to {1, 2, 3}.
        // Size 3 exceeds 2, so the ids are logged and the exception carries 3.
        if (projectLimit.isPresent() && projectIds.size() > projectLimit.get())
        {
            LOGGER.warn("exceeded project limit (%d > %d) with projects: %s", projectIds.size(), projectLimit.get(),
                    Iterables.toString(projectIds));
            throw new ProjectLimitExceededException(projectIds.size());
        }

        return Optional.of(projectIds);
    }
}
