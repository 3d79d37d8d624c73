package com.atlassian.rm.jpo.env.projects;

import com.google.common.collect.ImmutableList;

import java.util.List;
import java.util.Set;

/**
 * A project with its unarchived versions, issue types, workflow statuses and components.
 */
public interface DeepJiraProject extends JiraProject
{
    /**
     * An immutable list, unlike the plain collections returned by the other getters.
     */
    ImmutableList<JiraVersion> getVersions();

    Set<String> getIssueTypeIds();

    Set<String> getIssueStatusIds();

    List<JiraComponent> getComponents();
}
