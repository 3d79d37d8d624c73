/*
 * Answers a roadmap issue request by running the request's JQL query page by page and turning each
 * hit into issue data, stopping once the result limit is reached. Issues whose keys are in the
 * request's excluded links are skipped. When epic fetching is on, an issue's epic is added ahead
 * of the issue itself, but only if the user may browse it. A growing set of ignored keys stops any
 * issue or epic from being added twice. The result also carries two flags explaining why story
 * points could not be read.
 */
package com.alnono.roadmap.jira.common.components.extension.issues.search;

import com.atlassian.jira.bc.issue.search.SearchService;
import com.atlassian.jira.issue.Issue;
import com.atlassian.jira.issue.IssueManager;
import com.atlassian.jira.issue.MutableIssue;
import com.atlassian.jira.issue.fields.CustomField;
import com.atlassian.jira.issue.search.SearchException;
import com.atlassian.jira.permission.ProjectPermissions;
import com.atlassian.jira.security.PermissionManager;
import com.atlassian.jira.user.ApplicationUser;
import com.atlassian.jira.web.bean.PagerFilter;
import com.atlassian.pocketknife.api.logging.Log;
import com.atlassian.query.Query;
import com.atlassian.rm.common.bridges.agile.AgileNotAvailableException;
import com.atlassian.rm.common.bridges.agile.customfields.AgileCustomFieldNotAvailableException;
import com.atlassian.rm.common.bridges.jira.search.SearchResults;
import com.atlassian.rm.common.bridges.jira.search.SearchServiceBridge;
import com.atlassian.rm.common.bridges.jira.search.SearchServiceBridgeProxy;
import com.google.common.collect.Lists;
import com.google.common.collect.Sets;
import com.google.common.primitives.Ints;
import com.alnono.roadmap.common.extensions.workitems.IIssueData;
import com.alnono.roadmap.common.extensions.workitems.IIssueRequest;
import com.alnono.roadmap.common.extensions.workitems.IssueSearchResult;
import com.alnono.roadmap.common.extensions.workitems.search.IIssueSearchResult;
import com.alnono.roadmap.jira.common.components.agile.JiraAgileAccessor;
import com.alnono.roadmap.jira.common.components.utils.customfields.CustomFields;

import java.util.List;
import java.util.Set;

/**
 * Stateless apart from its injected Jira services, so one instance can serve many requests.
 */
public class JiraIssueRequestHandler implements IJiraIssueRequestHandler {
    private static final Log LOGGER = Log.with(JiraIssueRequestHandler.class);
    private final SearchServiceBridgeProxy searchServiceBridgeProxy;
    private final IssueManager issueManager;
    private final PermissionManager permissionManager;
    private final JiraAgileAccessor agileAccessor;
    private final CustomFields customFields;

    /**
     * Package-private, so code outside the package builds instances through createInstance.
     */
    JiraIssueRequestHandler(SearchServiceBridgeProxy searchServiceBridgeProxy, IssueManager issueManager, PermissionManager permissionManager,
                            JiraAgileAccessor agileAccessor, CustomFields customFields) {
        this.searchServiceBridgeProxy = searchServiceBridgeProxy;
        this.issueManager = issueManager;
        this.permissionManager = permissionManager;
        this.agileAccessor = agileAccessor;
        this.customFields = customFields;
    }

    @Override
    public IIssueSearchResult getResult(IJiraIssueRequest request) throws SearchException {
        LOGGER.debug("get issue data for request: %s", request);

        ApplicationUser user = request.getUser();

        Query query = getQuery(request, user);
        String baseUrl = request.getBaseUrl();
        IIssueRequest.EstimationMethod estimationMethod = request.getEstimationMethod();

        // Resolved once per request and passed to every IssueData.createFromIssue call, so each
        // issue reads the same epic link field.
        CustomField currentEpicLinkField = customFields.tryGetEpicLinkField();
        CustomField storyPointField = null;

        // These flags only change on the STORY_POINTS path, so for other estimation methods both
        // stay false and storyPointField stays null.
        boolean jiraAgileUnavailable = false;
        boolean storyPointsFieldUnavailable = false;

        if (estimationMethod == IIssueRequest.EstimationMethod.STORY_POINTS) {
            if (agileAccessor.isUsable()) {
                try {
                    storyPointField = customFields.getStoryPointsCustomField();
                } catch (AgileNotAvailableException e) {
                    jiraAgileUnavailable = true;
                } catch (AgileCustomFieldNotAvailableException e) {
                    storyPointsFieldUnavailable = true;
                }
            }
            else {
                jiraAgileUnavailable = true;
            }
        }

        List<IIssueData> issueList = Lists.newArrayList();
        // The limit may be a long, so it is clamped into int range and used as the page size for
        // each search call.
        int requestSize = Ints.saturatedCast(request.getResultsLimit());

        int start = 0;
        // Starts with the excluded links and also gains every key added below, so a key never
        // enters the list twice, even across pages.
        Set<String> ignoredKeys = Sets.newHashSet(request.getExcludedLinks());

        long totalIssueCount;
        List<Issue> issues;

        do {
            // Page-aligned paging from start with requestSize rows; start then moves forward by
            // one full page.
            SearchResults<Issue> searchResult = searchServiceBridgeProxy.get().search(user, query, PagerFilter.newPageAlignedFilter(start, requestSize));
            start += requestSize;
            // The search's total hit count is what the result reports, which can differ from the
            // size of the returned list.
            totalIssueCount = searchResult.getTotal();
            issues = searchResult.getResults();

            for (Issue issue : issues) {
                String key = issue.getKey();
                if (!ignoredKeys.contains(key)) {
                    IssueData issueData = IssueData.createFromIssue(issue, estimationMethod, baseUrl, currentEpicLinkField, storyPointField);
                    // The epic is only fetched when its key is not already ignored, whether it was
                    // excluded or already added. Example: with limit 3, hits A and B both in epic
                    // E give E, A, then B, and B does not fetch E again.
                    if (request.isEpicFetchEnabled() && issueData.getEpicLink().isPresent() && !ignoredKeys.contains(issueData.getEpicLink().get())) {

                        String epicLink = issueData.getEpicLink().get();
                        MutableIssue epicIssue = issueManager.getIssueObject(epicLink);
                        if (permissionManager.hasPermission(ProjectPermissions.BROWSE_PROJECTS, epicIssue, user)) {
                            IssueData epicData = IssueData.createFromIssue(epicIssue, estimationMethod, baseUrl, currentEpicLinkField, storyPointField);

                            issueList.add(epicData);
                            // The limit is checked after each add, so adding an epic may end the
                            // search before its child issue is added.
                            if (issueList.size() == request.getResultsLimit()) {
                                IIssueSearchResult result = new IssueSearchResult(issueList, totalIssueCount, jiraAgileUnavailable, storyPointsFieldUnavailable);
                                LOGGER.debug("result of limited search: %s", result);
                                return result;
                            }
                            // Marked after adding, so if the epic shows up later as a search hit
                            // it is skipped.
                            ignoredKeys.add(epicData.getKey());
                        }
                    }
                    issueList.add(issueData);
                    if (issueList.size() == request.getResultsLimit()) {
                        IIssueSearchResult result = new IssueSearchResult(issueList, totalIssueCount, jiraAgileUnavailable, storyPointsFieldUnavailable);
                        LOGGER.debug("result of limited search: %s", result);
                        return result;
                    }
                    ignoredKeys.add(key);
                }
            }


        }
        while (issues.size() >= requestSize);


        IIssueSearchResult result = new IssueSearchResult(issueList, totalIssueCount, jiraAgileUnavailable, storyPointsFieldUnavailable);
        LOGGER.debug("result of completed search: %s", result);
        return result;
    }


    private Query getQuery(IJiraIssueRequest request, ApplicationUser user) {
        // The JQL string is parsed in the requesting user's context, and the parsed query is used
        // as returned.
        SearchService.ParseResult parseResult = searchServiceBridgeProxy.get().parseQuery(user, request.getQuery());
        return parseResult.getQuery();
    }

    /**
     * Static factory that gives code outside the package a way to get an instance without the
     * package-private constructor.
     */
    public final static IJiraIssueRequestHandler createInstance(SearchServiceBridgeProxy searchServiceBridgeProxy, IssueManager issueManager, PermissionManager permissionManager, JiraAgileAccessor agileAccessor,
                                                                CustomFields customFields) {
        return new JiraIssueRequestHandler(searchServiceBridgeProxy, issueManager, permissionManager, agileAccessor, customFields);
    }

}
