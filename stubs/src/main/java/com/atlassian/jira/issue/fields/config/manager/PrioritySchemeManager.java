// Stand-in for the issue tracker's API: which priorities a project offers, and which one new issues get.
package com.atlassian.jira.issue.fields.config.manager;

import com.atlassian.jira.issue.context.IssueContext;
import com.atlassian.jira.issue.fields.config.FieldConfig;
import com.atlassian.jira.issue.fields.config.FieldConfigScheme;
import com.atlassian.jira.project.Project;

import java.util.List;

public interface PrioritySchemeManager
{
    /**
     * The project's priority scheme, or null when it has none and the host has no default scheme.
     */
    FieldConfigScheme getScheme(Project project);

    /**
     * The id of the default priority in the context.
     */
    String getDefaultOption(IssueContext issueContext);

    String getDefaultOption(FieldConfig fieldConfig);

    /**
     * The ids of the priorities the configuration offers, in their order.
     */
    List<String> getOptions(FieldConfig fieldConfig);
}
