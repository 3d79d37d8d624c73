/*
 * Builds a detailed snapshot of one Jira project. The superclass holds the id, key, name and
 * avatar URL, and this class adds four more things: the versions returned by
 * UnarchivedVersionsFilter, the project's issue type ids, the ids of every status linked to those
 * issue types' workflows, and the project's components. The static create method gathers all of
 * this from a Project and a WorkflowManager, then calls the private constructor, which only stores
 * what it receives. The getters return those same collection instances.
 */
package com.atlassian.rm.jpo.env.projects;

import com.atlassian.jira.issue.issuetype.IssueType;
import com.atlassian.jira.issue.status.Status;
import com.atlassian.jira.project.Project;
import com.atlassian.jira.project.version.Version;
import com.atlassian.jira.workflow.JiraWorkflow;
import com.atlassian.jira.workflow.WorkflowManager;
import com.google.common.base.Function;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.Iterables;
import com.google.common.collect.Lists;
import com.google.common.collect.Sets;

import java.util.List;
import java.util.Set;

import javax.annotation.Nullable;

/**
 * Default representation of a jira project.
 * <p/>
 * Note: for new instances, please use the create method.
 */
class DefaultDeepJiraProject
        extends DefaultJiraProject implements DeepJiraProject
{
    /**
     * Filled with ImmutableList.copyOf in create, so the lazy version transformation runs once, at
     * build time.
     */
    private final ImmutableList<JiraVersion> jiraVersions;
    private final Set<String> issueTypeIds;
    private final Set<String> issueStatusIds;
    private final List<JiraComponent> jiraComponents;

    private DefaultDeepJiraProject(
            long id,
            String key,
            String name,
            String avatarUrl,
            ImmutableList<JiraVersion> jiraVersions,
            Set<String> issueTypeIds,
            Set<String> issueStatusIds,
            List<JiraComponent> jiraComponents)
    {
        super(id, key, name, avatarUrl);
        this.jiraVersions = jiraVersions;
        this.issueTypeIds = issueTypeIds;
        this.issueStatusIds = issueStatusIds;
        this.jiraComponents = jiraComponents;
    }

    @Override
    public ImmutableList<JiraVersion> getVersions()
    {
        return jiraVersions;
    }

    public Set<String> getIssueTypeIds()
    {
        return issueTypeIds;
    }

    public Set<String> getIssueStatusIds()
    {
        return issueStatusIds;
    }

    public List<JiraComponent> getComponents()
    {
        return jiraComponents;
    }

    public static DefaultDeepJiraProject create(
            Project project,
            String avatarUrl,
            WorkflowManager workflowManager)
    {
        Iterable<Version> unarchivedVersions = UnarchivedVersionsFilter.getUnarchivedVersions(project.getVersions());

        Iterable<JiraVersion> versionIterable = Iterables.transform(unarchivedVersions, new JiraVersionTransformation());

        // Iterables.transform gives a lazy view that is walked twice below, once by the status
        // loop and once by Sets.newHashSet, so getId runs twice for each issue type.
        Iterable<String> issueTypeIds = Iterables.transform(project.getIssueTypes(), new Function<IssueType, String>()
        {
            @Override
            public String apply(@Nullable IssueType issueType)
            {
                return issueType.getId();
            }
        });


        // A HashSet, so a status shared by several workflows is kept once. For example, if issue
        // types 10 and 11 both get a workflow linking statuses 1 and 3, the set ends as {1, 3}.
        Set<String> issueStatusIds = Sets.newHashSet();
        for (String issueTypeId : issueTypeIds)
        {
            // Asks the manager for the workflow of this project and this issue type; each of its
            // linked statuses is added below.
            JiraWorkflow workflow = workflowManager.getWorkflow(project.getId(), issueTypeId);

            List<Status> linkedStatusObjects = workflow.getLinkedStatusObjects();
            for (Status linkedStatusObject : linkedStatusObjects)
            {
                issueStatusIds.add(linkedStatusObject.getId());
            }
        }

        // Copied into a list so the component transformation runs now rather than on every later
        // iteration.
        List<JiraComponent> components = Lists.newArrayList(Iterables.transform(project.getProjectComponents(), new JiraComponentTransformation()));

        return new DefaultDeepJiraProject(
            project.getId(),
            project.getKey(),
            project.getName(),
            avatarUrl,
            ImmutableList.copyOf(versionIterable),
            Sets.newHashSet(issueTypeIds),
            issueStatusIds,
            components);
    }

}
