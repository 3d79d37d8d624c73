/*
 * Dispatches on the source type in translate: custom text is parsed as JQL straight away, while
 * every other type first has its value read as a numeric id. Filter sources go to getFilterQuery,
 * and board sources go to getBoardQuery, which resolves the board to its filter id and then reuses
 * getFilterQuery. The ignorePermissions flag decides whether lookups run as the current user or
 * bypass checks, while parsing always runs as the current user. Failures come out as
 * IssueSourceTranslationException, but a missing board or filter comes out as an absent result.
 */
package com.atlassian.rm.jpo.env.jql;

import com.atlassian.jira.bc.JiraServiceContextImpl;
import com.atlassian.jira.bc.filter.SearchRequestService;
import com.atlassian.jira.bc.issue.search.SearchService;
import com.atlassian.jira.issue.search.SearchRequest;
import com.atlassian.jira.issue.search.SearchRequestManager;
import com.atlassian.jira.jql.builder.JqlQueryBuilder;
import com.atlassian.jira.security.JiraAuthenticationContext;
import com.atlassian.query.Query;
import com.atlassian.rm.common.bridges.jira.search.SearchServiceBridgeProxy;
import com.atlassian.rm.common.env.EnvironmentServiceException;
import com.atlassian.rm.jpo.basics.issuesource.IssueSourceDescription;
import com.atlassian.rm.jpo.basics.issuesource.IssueSourceType;
import com.atlassian.rm.jpo.env.boards.AgileBoard;
import com.atlassian.rm.jpo.env.boards.EnvironmentAgileBoardService;
import com.google.common.base.Joiner;
import com.google.common.base.Optional;

import java.util.Collections;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * Turns an issue source into the host's query: a project into "project = id", a filter into its
 * query, a board into its filter's query, a custom source into its parsed JQL. A board or filter
 * that is gone (or, with permission checks, not visible to the current user) gives no query.
 */
@Component("com.atlassian.rm.jpo.env.jql.JiraJqlIssueSourceTranslator")
class JiraJqlIssueSourceTranslator implements JqlIssueSourceTranslator<Query>
{
    /**
     * Supplies the current user for JQL parsing and for the permission-checked filter lookup.
     */
    private final JiraAuthenticationContext authenticationContext;
    private final EnvironmentAgileBoardService agileBoardService;
    private final SearchRequestService searchRequestService;
    /**
     * Reads filters by id without a user context; it is used only when permissions are ignored.
     */
    private final SearchRequestManager searchRequestManager;
    /**
     * Its get() supplies the search service that parses custom JQL.
     */
    private final SearchServiceBridgeProxy searchServiceBridgeProxy;

    @Autowired
    JiraJqlIssueSourceTranslator(final JiraAuthenticationContext authenticationContext,
                                 final EnvironmentAgileBoardService agileBoardService,
                                 final SearchRequestService searchRequestService,
                                 final SearchRequestManager searchRequestManager,
                                 final SearchServiceBridgeProxy searchServiceBridgeProxy)
    {
        this.authenticationContext = authenticationContext;
        this.agileBoardService = agileBoardService;
        this.searchRequestService = searchRequestService;
        this.searchRequestManager = searchRequestManager;
        this.searchServiceBridgeProxy = searchServiceBridgeProxy;
    }

    @Override
    public Optional<Query> translate(final IssueSourceDescription issueSourceDescription, final boolean ignorePermissions)
            throws IssueSourceTranslationException
    {
        final IssueSourceType type = issueSourceDescription.getType();
        final String value = issueSourceDescription.getValue();
        // Custom is handled before parseId because its value is query text, not a number, and
        // parseId would reject it.
        if (type == IssueSourceType.Custom)
        {
            return Optional.of(parse(value));
        }
        // Example: a Filter source with value "10200" gives id 10200 and then
        // getFilterQuery(10200, ignorePermissions). An unknown type with a non-numeric value fails
        // here with the id message and never reaches the default branch.
        final long id = parseId(issueSourceDescription);
        switch (type)
        {
            case Project:
                // This branch ignores ignorePermissions and does not check that the project
                // exists, so it always yields a query.
                return Optional.of(JqlQueryBuilder.newBuilder().where().addNumberCondition("project", Collections.singletonList(id)).buildQuery());
            case Filter:
                return getFilterQuery(id, ignorePermissions);
            case Board:
                return getBoardQuery(id, ignorePermissions);
            default:
                throw new IssueSourceTranslationException(String.format("Unknown issue source type %s.", type));
        }
    }

    private Optional<Query> getBoardQuery(final long boardId, final boolean ignorePermissions) throws IssueSourceTranslationException
    {
        try
        {
            // With checks on, a missing or invisible board gives no query before its filter is
            // looked up.
            if (!ignorePermissions)
            {
                final Optional<AgileBoard> board = agileBoardService.getAgileBoard(boardId);
                if (!board.isPresent())
                {
                    return Optional.absent();
                }
            }
            final Optional<Long> filterId = agileBoardService.getAgileBoardFilterWithoutPermissionCheck(boardId);
            // The board's own filter is read without a check: seeing the board grants its issues' query.
            return filterId.isPresent() ? getFilterQuery(filterId.get(), true) : Optional.<Query>absent();
        }
        catch (final EnvironmentServiceException e)
        {
            // Only EnvironmentServiceException from the board service is wrapped, and the board id
            // is kept in the message.
            throw new IssueSourceTranslationException(String.format("Could not read board %d.", boardId), e);
        }
    }

    private Optional<Query> getFilterQuery(final long filterId, final boolean ignorePermissions)
    {
        // The flag picks the manager, which needs no user, or the service run as the current user;
        // a null result from either becomes absent.
        final SearchRequest filter = ignorePermissions
                ? searchRequestManager.getSearchRequestById(filterId)
                : searchRequestService.getFilter(new JiraServiceContextImpl(authenticationContext.getUser()), filterId);
        return filter == null ? Optional.<Query>absent() : Optional.of(filter.getQuery());
    }

    private Query parse(final String jql) throws IssueSourceTranslationException
    {
        // Parsing runs as the current user even when translate was asked to ignore permissions.
        final SearchService.ParseResult parseResult = searchServiceBridgeProxy.get().parseQuery(authenticationContext.getUser(), jql);
        if (!parseResult.isValid())
        {
            // Example: errors "a" and "b" give the message "Invalid JQL: a;b".
            throw new IssueSourceTranslationException(
                    String.format("Invalid JQL: %s", Joiner.on(";").join(parseResult.getErrors().getErrorMessages())));
        }
        return parseResult.getQuery();
    }

    private static long parseId(final IssueSourceDescription issueSourceDescription) throws IssueSourceTranslationException
    {
        try
        {
            // Long.parseLong accepts only an optional sign followed by digits, so " 42" or "PROJ"
            // fail here, and a null value also throws NumberFormatException.
            return Long.parseLong(issueSourceDescription.getValue());
        }
        catch (final NumberFormatException e)
        {
            throw new IssueSourceTranslationException(String.format("The %s issue source '%s' does not name an id.",
                    issueSourceDescription.getType(), issueSourceDescription.getValue()), e);
        }
    }
}
