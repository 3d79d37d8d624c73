/*
 * Collects a set of Jira issues by key, widens the set with their sub-tasks and, when Jira Agile
 * data can be read, with the issues linked to any epics among them, then attaches time-tracking
 * and status info to every collected issue. retrieveFullHierarchy drives the whole flow: it
 * resolves each requested key, fills a shared parent-to-children map through the static helpers,
 * runs one JQL search over the epic link custom field, and finally builds an IssueInfo per
 * collected issue. The maps are filled in place and handed out by reference through an anonymous
 * IssueHierarchyResult.
 */
package com.alnono.roadmap.jira.common.components.extension.issues.data.hierarchy;

import com.atlassian.jira.bc.issue.search.SearchService;
import com.atlassian.jira.config.properties.ApplicationProperties;
import com.atlassian.jira.issue.Issue;
import com.atlassian.jira.issue.IssueManager;
import com.atlassian.jira.issue.fields.CustomField;
import com.atlassian.jira.issue.status.Status;
import com.atlassian.jira.issue.worklog.Worklog;
import com.atlassian.jira.issue.worklog.WorklogManager;
import com.atlassian.jira.user.ApplicationUser;
import com.atlassian.jira.web.bean.PagerFilter;
import com.atlassian.rm.common.bridges.agile.AgileNotAvailableException;
import com.atlassian.rm.common.bridges.agile.customfields.AgileCustomFieldNotAvailableException;
import com.atlassian.rm.common.bridges.jira.search.SearchServiceBridge;
import com.atlassian.rm.common.bridges.jira.search.SearchServiceBridgeProxy;
import com.atlassian.rm.common.bridges.jira.search.SearchResults;
import com.atlassian.pocketknife.api.logging.Log;
import com.google.common.base.Function;
import com.google.common.base.Joiner;
import com.google.common.base.Optional;
import com.google.common.collect.Iterables;
import com.google.common.collect.Lists;
import com.google.common.collect.Maps;
import com.google.common.collect.Sets;
import com.alnono.roadmap.common.extensions.info.InfoExtension;
import com.alnono.roadmap.common.extensions.workitems.IssueInfo;
import com.alnono.roadmap.common.extensions.workitems.StatusData;
import com.alnono.roadmap.jira.common.components.agile.JiraAgileAccessor;
import com.alnono.roadmap.jira.common.components.extension.issues.data.status.JiraIssueStatusData;
import com.alnono.roadmap.jira.common.components.utils.BaseURL;
import com.alnono.roadmap.jira.common.components.utils.customfields.CustomFields;
import com.alnono.roadmap.jira.common.components.utils.customfields.JiraAgileCustomFieldData;
import com.atlassian.rm.jpo.scheduling.util.RmUtils;

import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Package-private and stateless apart from its injected services, so one instance can serve
 * repeated hierarchy requests.
 */
class JiraIssueAccessor
{
    private static final Log LOGGER = Log.with( JiraIssueAccessor.class );

    private final IssueManager issueManager;

    private final WorklogManager worklogManager;

    private final SearchServiceBridgeProxy searchServiceBridgeProxy;

    private final ApplicationProperties applicationProperties;

    private final InfoExtension jiraInfo;

    private final JiraAgileAccessor agileAccessor;

    private final CustomFields customFields;

    JiraIssueAccessor( IssueManager issueManager, WorklogManager worklogManager, SearchServiceBridgeProxy searchServiceBridgeProxy,
                              ApplicationProperties applicationProperties, InfoExtension jiraInfo, JiraAgileAccessor agileAccessor,
                              CustomFields customFields )
    {
        this.issueManager = issueManager;
        this.worklogManager = worklogManager;
        this.searchServiceBridgeProxy = searchServiceBridgeProxy;
        this.applicationProperties = applicationProperties;
        this.jiraInfo = jiraInfo;
        this.agileAccessor = agileAccessor;
        this.customFields = customFields;
    }

    /**
     * Requested keys that resolve to no issue are skipped and appear in none of the returned maps.
     * Each requested key is mapped to the issue's own key, and every other map is keyed by that
     * issue key. The declared Exception comes from building the issue infos.
     */
    IssueHierarchyResult retrieveFullHierarchy( final ApplicationUser user, Collection<String> jpoKeys )
        throws Exception
    {
        SearchServiceBridge searchServiceBridge = searchServiceBridgeProxy.get();
        final Map<String, Issue> issuesByKey = Maps.newHashMap();
        final Map<String, Set<String>> subIssueRelationships = Maps.newHashMap();
        final Map<String, String> jpoToJiraKeyMapping = Maps.newHashMap();
        // When this is absent both the epic type id and the epic link field end up null, which
        // turns off the whole epic step below.
        Optional<JiraAgileCustomFieldData> jiraAgileData = tryGetAgileData();
        List<Issue> epicIssues = Lists.newArrayList();
        String epicIssueTypeId = getEpicIssueTypeId( jiraAgileData );
        for ( String jpoKey : jpoKeys )
        {
            Issue issue = issueManager.getIssueObject( jpoKey );
            if ( issue == null )
            {
                continue;
            }

            final String jiraKey = issue.getKey();
            jpoToJiraKeyMapping.put( jpoKey, jiraKey );
            issuesByKey.put( jiraKey, issue );
            // Only issues whose type id equals the Agile epic type id are gathered as epics; with
            // no Agile data nothing is gathered.
            if ( epicIssueTypeId != null && epicIssueTypeId.equals( issue.getIssueTypeObject().getId() ) )
            {
                epicIssues.add( issue );
            }

            // Get-or-create gives every resolved issue an entry in the relationship map, an empty
            // set when it has no sub-tasks.
            final Set<String> subIssueKeys = getSubIssueRelationshipSetForKey( jiraKey, subIssueRelationships );
            handleSubIssues( issue, issuesByKey, subIssueKeys );
        }

        CustomField epicLinkField = getEpicLinkField( jiraAgileData );
        final Map<String, Set<String>> epicToSubissues = Maps.newHashMap();
        // Skips the search entirely when there is no epic link field or no epic was requested, so
        // no empty IN clause is ever built.
        if ( epicLinkField != null && epicIssues.size() > 0 )
        {
            String linkedEpicsString =
                Joiner.on( "," ).join( Iterables.transform( epicIssues, new Function<Issue, String>()
                {
                    @Override
                    public String apply( Issue issue )
                    {
                        return issue.getKey();
                    }
                } ) );

            // Example: epic link field id 10008 and epics A-1 and A-2 give the query cf[10008] IN
            // (A-1,A-2).
            String jql = "cf[" + epicLinkField.getIdAsLong() + "] IN (" + linkedEpicsString + ")";
            SearchService.ParseResult parseResult = searchServiceBridge.parseQuery( user, jql );
            // The unlimited filter fetches every match in a single call rather than one page.
            SearchResults<Issue> results = searchServiceBridge.search( user, parseResult.getQuery(), PagerFilter.getUnlimitedFilter() );
            for ( Issue subEpicIssue : results.getResults() )
            {
                // String concatenation turns the epic link value into its string form so it can
                // key the relationship map alongside issue keys.
                String epicKey = "" + subEpicIssue.getCustomFieldValue( epicLinkField );
                String storyKey = subEpicIssue.getKey();
                Set<String> epicSubIssues = getSubIssueRelationshipSetForKey( epicKey, subIssueRelationships );
                epicSubIssues.add( storyKey );
                // An issue already collected, for example one requested directly, keeps its first
                // Issue object and is not walked for sub-tasks again; only newly found issues get
                // their sub-tasks added, one level deep.
                if ( !issuesByKey.containsKey( storyKey ) )
                {
                    issuesByKey.put( storyKey, subEpicIssue );
                    Set<String> storySubIssues = getSubIssueRelationshipSetForKey( storyKey, subIssueRelationships );
                    handleSubIssues( subEpicIssue, issuesByKey, storySubIssues );
                }
            }

            // Second pass over the same results; epicToSubissues holds only the epic-linked
            // issues, not their sub-tasks, and is what the result exposes as
            // getUnestimatedCountRelevant.
            for ( Issue issue : results.getResults() )
            {
                RmUtils.addToKeyedSets( epicToSubissues, ( "" + issue.getCustomFieldValue( epicLinkField ) ),
                    issue.getKey() );
            }
        }

        // Runs after all collection so sub-tasks and epic-linked issues also get infos; the info
        // map therefore has exactly the keys of issuesByKey.
        final Map<String, IssueInfo> issueInfoByKey = extractIssueInfos( issuesByKey );
        // The returned object hands out the same mutable maps built above, so changes by a caller
        // are seen by every later getter call.
        return new IssueHierarchyResult( )
        {
            @Override
            public Map<String, Issue> getIssuesByKey()
            {
                return issuesByKey;
            }

            @Override
            public Map<String, IssueInfo> getIssueInfoByKey()
            {
                return issueInfoByKey;
            }

            @Override
            public Map<String, Set<String>> getSubIssueRelationships()
            {
                return subIssueRelationships;
            }

            @Override
            public Map<String, String> getJpoJiraKeyMap()
            {
                return jpoToJiraKeyMapping;
            }

            @Override
            public Map<String, Set<String>> getUnestimatedCountRelevant()
            {
                return epicToSubissues;
            }
        };
    }

    private CustomField getEpicLinkField( Optional<JiraAgileCustomFieldData> jiraAgileData )
    {
        if ( jiraAgileData.isPresent() )
        {
            return jiraAgileData.get().getEpicLinkField();
        }
        return null;
    }

    private String getEpicIssueTypeId( Optional<JiraAgileCustomFieldData> jiraAgileData )
    {
        if ( jiraAgileData.isPresent() )
        {
            return jiraAgileData.get().getEpicIssueTypeId();
        }
        return null;
    }

    /**
     * Returns absent when Agile is unavailable or unlicensed, or when either lookup exception is
     * thrown; exceptions are logged at warn level and not rethrown, so hierarchy retrieval
     * continues without epics.
     */
    private Optional<JiraAgileCustomFieldData> tryGetAgileData()
    {
        if ( agileAccessor.isAvailableAndLicensed() )
        {
            try
            {
                return Optional.of( customFields.getJiraAgileData() );
            }
            catch ( AgileNotAvailableException e )
            {
                LOGGER.warn( "Failed to retrieve JIRA Agile data." );
                LOGGER.exception( e, Log.LogLevel.WARN );
            }
            catch ( AgileCustomFieldNotAvailableException e )
            {
                LOGGER.warn( "Failed to retrieve JIRA Agile data." );
                LOGGER.exception( e, Log.LogLevel.WARN );
            }
        }
        return Optional.absent();
    }

    /**
     * The base URL is read once and shared by every status built in the loop.
     */
    private Map<String, IssueInfo> extractIssueInfos( Map<String, Issue> issuesByKey )
        throws Exception
    {
        Map<String, IssueInfo> infoByIssue = Maps.newHashMap();
        String baseUrl = BaseURL.get( applicationProperties );
        for ( Map.Entry<String, Issue> issueLink : issuesByKey.entrySet() )
        {
            IssueInfo info = getIssueInfo( issueLink.getValue(), baseUrl );
            infoByIssue.put( issueLink.getKey(), info );
        }

        return infoByIssue;
    }

    /**
     * The two time values differ: the first is summed from worklog entries, the last is the
     * issue's own time spent field.
     */
    private IssueInfo getIssueInfo( Issue issue, String baseUrl )
    {
        return new IssueInfo( getTimeSpent( issue ), getStatusData( issue, baseUrl ), getOriginalEstimate( issue ),
            getRemainingEstimate( issue ), getTimeSpentOnIssue( issue ) );
    }

    private StatusData getStatusData( Issue issue, String baseUrl )
    {
        Status status = issue.getStatusObject();
        return JiraIssueStatusData.createInstance( status, jiraInfo, baseUrl );
    }

    private static Long getRemainingEstimate( Issue issue )
    {
        return issue.getEstimate();
    }

    private static Long getOriginalEstimate( Issue issue )
    {
        return issue.getOriginalEstimate();
    }

    private static Long getTimeSpentOnIssue( Issue issue )
    {
        return issue.getTimeSpent();
    }

    /**
     * Returns null when the issue has no worklogs, keeping that case apart from logged entries
     * that add up to zero. Example: worklogs of 3600 and 1800 give 5400.
     */
    private Long getTimeSpent( Issue issue )
    {
        Long retVal = null;

        List<Worklog> worklogs = this.worklogManager.getByIssue( issue );
        for ( Worklog worklog : worklogs )
        {
            if ( retVal == null )
            {
                retVal = 0L;
            }

            long timeSpent = worklog.getTimeSpent();
            retVal += timeSpent;
        }

        return retVal;
    }

    /**
     * Every sub-task key is added to the parent's set even when the sub-task was already
     * collected, so the relationship is kept while the first Issue object seen stays in
     * issuesByKey.
     */
    private static void handleSubIssues( Issue issue, Map<String, Issue> issuesByKey, Set<String> subIssueKeys )
    {
        for ( Issue subTaskIssue : issue.getSubTaskObjects() )
        {
            String subTaskKey = subTaskIssue.getKey();
            subIssueKeys.add( subTaskKey );

            if ( issuesByKey.containsKey( subTaskKey ) )
            {
                continue;
            }

            issuesByKey.put( subTaskKey, subTaskIssue );
        }
    }

    /**
     * Get-or-create: the returned set is the one stored in the map, so callers add children to it
     * directly and no parent ever gets two sets.
     */
    private static Set<String> getSubIssueRelationshipSetForKey( String key,
            Map<String, Set<String>> subIssueRelationships )
    {
        Set<String> retVal = subIssueRelationships.get( key );
        if ( retVal == null )
        {
            retVal = Sets.newHashSet();
            subIssueRelationships.put( key, retVal );
        }

        return retVal;
    }

}
