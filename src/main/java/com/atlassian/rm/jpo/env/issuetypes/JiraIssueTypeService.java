/*
 * Answers issue-type queries for the planning side by reading Jira's issue types and wrapping each
 * one with JiraIssueType.from. Global lookups go through IssueTypeManager, per-project lookups
 * through the project manager bridge, and the epic and story types through the agile bridge. When
 * the agile bridge is unavailable, the result is an absent Optional. Projects or ids that cannot
 * be found are skipped and logged at debug level rather than raising errors, so results can be
 * smaller than the request. Each call reads Jira afresh, and nothing is cached between calls.
 */
package com.atlassian.rm.jpo.env.issuetypes;

import com.atlassian.jira.config.IssueTypeManager;
import com.atlassian.jira.project.Project;
import com.atlassian.pocketknife.api.logging.Log;
import com.atlassian.rm.common.bridges.agile.AgileNotAvailableException;
import com.atlassian.rm.common.bridges.agile.AgileServiceOutcomeException;
import com.atlassian.rm.common.bridges.agile.issuetypes.AgileIssueTypesServiceBridge;
import com.atlassian.rm.common.bridges.agile.issuetypes.AgileIssueTypesServiceBridgeProxy;
import com.atlassian.rm.common.bridges.jira.project.ProjectManagerBridge;
import com.atlassian.rm.common.bridges.jira.project.ProjectManagerBridgeProxy;
import com.google.common.base.Optional;
import com.google.common.base.Predicate;
import com.google.common.collect.Iterables;
import com.google.common.collect.Lists;
import com.google.common.collect.Maps;
import com.google.common.collect.Sets;

import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component ("com.atlassian.rm.jpo.env.issuetypes.JiraIssueTypeService")
public class JiraIssueTypeService implements EnvironmentIssueTypeService
{
    private static final Log LOGGER = Log.with(JiraIssueTypeService.class);

    private final IssueTypeManager issueTypeManager;
    // Both bridges are held as proxies and resolved with get() on each call, not when the service
    // is constructed.
    private final ProjectManagerBridgeProxy jiraProjectManagerBridgeProxy;
    private final AgileIssueTypesServiceBridgeProxy agileIssueTypesServiceBridgeProxy;

    @Autowired
    public JiraIssueTypeService(IssueTypeManager issueTypeManager,
                                ProjectManagerBridgeProxy jiraProjectManagerBridgeProxy,
                                AgileIssueTypesServiceBridgeProxy agileIssueTypesServiceBridgeProxy)
    {
        this.issueTypeManager = issueTypeManager;
        this.jiraProjectManagerBridgeProxy = jiraProjectManagerBridgeProxy;
        this.agileIssueTypesServiceBridgeProxy = agileIssueTypesServiceBridgeProxy;
    }

    @Override
    public Collection<IssueType> getIssueTypesForProjects(final List<Long> projectIds)
    {
        // Keyed by issue type id, so a type shared by several projects is kept once; the first
        // occurrence found wins.
        Map<String,com.atlassian.jira.issue.issuetype.IssueType> distinctIssueTypes = Maps.newHashMap();

        // The bridge is resolved once and reused for every project id in the loop.
        ProjectManagerBridge projectManagerBridge = jiraProjectManagerBridgeProxy.get();

        for (Long projectId : projectIds)
        {
            Project project = projectManagerBridge.getProjectObj(projectId);
            if (project != null)
            {
                // A project's issue types can be null; only that case is logged, while an empty
                // collection simply adds nothing.
                Collection<com.atlassian.jira.issue.issuetype.IssueType> projectIssueTypes = project.getIssueTypes();
                if (projectIssueTypes != null)
                {
                    for (com.atlassian.jira.issue.issuetype.IssueType issueType : projectIssueTypes)
                    {
                        if (!distinctIssueTypes.containsKey(issueType.getId()))
                        {
                            distinctIssueTypes.put(issueType.getId(),issueType);
                        }
                    }
                }
                else
                {
                    LOGGER.debug("No issue types found in project with id %d.", projectId);
                }
            }
            else
            {
                LOGGER.debug("Project %d not found.", projectId);
            }
        }

        // Duplicates were already removed by id in the map: for projects 1 and 2 that both use
        // type "3", the result holds a single type "3". The set gives callers no ordering.
        return Sets.newHashSet(Iterables.transform(distinctIssueTypes.values(), JiraIssueType.from()));
    }

    @Override
    public List<IssueType> getIssueTypes(final IssueTypeIdsRequest request)
    {
        List<IssueType> retVal = Lists.newArrayList();

        // Result order follows request.getIds(); unknown ids are dropped, and an id listed twice
        // yields two separate entries.
        for (String id : request.getIds())
        {
            com.atlassian.jira.issue.issuetype.IssueType apiIssueType = issueTypeManager.getIssueType(id);
            if (apiIssueType != null)
            {
                JiraIssueType issueType = JiraIssueType.from(apiIssueType);
                retVal.add(issueType);
            }
            else
            {
                LOGGER.debug("No issue type found for id %s.", id);
            }
        }
        return retVal;
    }

    @Override
    public Optional<IssueType> getIssueTypes(final String id)
    {
        com.atlassian.jira.issue.issuetype.IssueType apiIssueType = issueTypeManager.getIssueType(id);
        if (apiIssueType != null)
        {
            // The cast widens JiraIssueType to IssueType so the call yields Optional<IssueType>;
            // from always builds a new object, so the Optional is present on this path.
            return Optional.fromNullable((IssueType) JiraIssueType.from(apiIssueType));
        }
        else
        {
            LOGGER.debug("No issue type found for id %s.", id);
            return Optional.absent();
        }
    }

    @Override
    public Optional<IssueType> getIssueTypeWithName(final String name)
    {
        // Linear scan over a fresh conversion of every issue type; String.equals makes the match
        // exact and case-sensitive, and the first match in IssueTypeManager's order is returned.
        for (IssueType issueType : getAllIssueTypes())
        {
            if (issueType.getName().equals(name))
            {
                return Optional.of(issueType);
            }
        }
        return Optional.absent();
    }

    @Override
    public List<IssueType> getAllIssueTypes()
    {
        Collection<com.atlassian.jira.issue.issuetype.IssueType> apiIssueTypes = issueTypeManager.getIssueTypes();
        return Lists.newArrayList(Iterables.transform(apiIssueTypes, JiraIssueType.from()));
    }

    @Override
    public List<IssueType> getAllNonSubTaskIssueTypes()
    {
        Collection<com.atlassian.jira.issue.issuetype.IssueType> apiIssueTypes = issueTypeManager.getIssueTypes();

        // Iterables.filter is lazy: the predicate runs only when the transformed view is copied
        // into the list below.
        final Iterable<com.atlassian.jira.issue.issuetype.IssueType> nonSubTaskIssueTypes =
                Iterables.filter(apiIssueTypes, new Predicate<com.atlassian.jira.issue.issuetype.IssueType>()
        {
            @Override
            public boolean apply(com.atlassian.jira.issue.issuetype.IssueType issueType)
            {
                return !issueType.isSubTask();
            }
        });

        return Lists.newArrayList(Iterables.transform(nonSubTaskIssueTypes, JiraIssueType.from()));
    }

    @Override
    public Set<IssueType> getAllSubTaskIssueTypes()
    {
        Collection<com.atlassian.jira.issue.issuetype.IssueType> apiIssueTypes = issueTypeManager.getIssueTypes();

        final Iterable<com.atlassian.jira.issue.issuetype.IssueType> subTaskIssueTypes =
                Iterables.filter(apiIssueTypes, new Predicate<com.atlassian.jira.issue.issuetype.IssueType>()
        {
            @Override
            public boolean apply(final com.atlassian.jira.issue.issuetype.IssueType input)
            {
                return input.isSubTask();
            }
        });

        // Unlike the non-sub-task variant, this returns a Set, so callers get no ordering.
        return Sets.newHashSet(Iterables.transform(subTaskIssueTypes, JiraIssueType.from()));
    }

    @Override
    public Optional<IssueType> getEpicIssueType()
    {
        // Both resolving the bridge and calling it are inside the try, so an unavailable agile
        // bridge or a failed agile call becomes an absent Optional; any other runtime exception
        // still reaches the caller.
        try
        {
            final AgileIssueTypesServiceBridge agileIssueTypesServiceBridge = agileIssueTypesServiceBridgeProxy.get();
            final com.atlassian.jira.issue.issuetype.IssueType epicIssueType = agileIssueTypesServiceBridge.getEpicIssueType();
            final IssueType epicJpoIssueType = JiraIssueType.from(epicIssueType);
            return Optional.of(epicJpoIssueType);

        }
        catch (AgileNotAvailableException e)
        {
            // Returning absent tells callers there is no epic type to use, instead of failing
            // their whole request.
            LOGGER.warnDebug(e, "Epic issue type could not be retrieved.");
            return Optional.absent();
        }
        catch (AgileServiceOutcomeException e)
        {
            LOGGER.warnDebug(e, "Epic issue type could not be retrieved.");
            return Optional.absent();
        }
    }

    @Override
    public Optional<IssueType> getStoryIssueType()
    {
        // Same structure as getEpicIssueType, asking the agile bridge for the story type instead.
        try
        {
            final AgileIssueTypesServiceBridge agileIssueTypesServiceBridge = agileIssueTypesServiceBridgeProxy.get();
            final com.atlassian.jira.issue.issuetype.IssueType storyIssueType = agileIssueTypesServiceBridge.getStoryIssueType();
            final IssueType storyJpoIssueType = JiraIssueType.from(storyIssueType);
            return Optional.of(storyJpoIssueType);

        }
        catch (AgileNotAvailableException e)
        {
            LOGGER.warnDebug(e, "Story issue type could not be retrieved.");
            return Optional.absent();
        }
        catch (AgileServiceOutcomeException e)
        {
            LOGGER.warnDebug(e, "Story issue type could not be retrieved.");
            return Optional.absent();
        }
    }
}
