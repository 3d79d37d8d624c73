/*
 * Builds an IssuePrioritySchemeData for a project's priority scheme, holding the scheme id as a
 * string, the priority ids the scheme offers and its default priority id. A global scheme takes
 * its default from the global issue context and its options from every priority the priority
 * manager holds. Any other scheme reads both from its single field config. A project with no
 * scheme gets null and a logged warning.
 */
package com.atlassian.rm.common.bridges.jira.issue.priority;

import com.atlassian.jira.config.PriorityManager;
import com.atlassian.jira.issue.IssueConstant;
import com.atlassian.jira.issue.context.IssueContext;
import com.atlassian.jira.issue.fields.config.FieldConfig;
import com.atlassian.jira.issue.fields.config.FieldConfigScheme;
import com.atlassian.jira.issue.fields.config.manager.PrioritySchemeManager;
import com.atlassian.jira.project.Project;
import com.atlassian.rm.common.bridges.api.SupportedVersions;

import java.util.List;
import java.util.stream.Collectors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component("com.atlassian.rm.common.bridges.jira.issue.priority.IssuePrioritySchemeServiceBridge812")
@SupportedVersions (all = true)
public class IssuePrioritySchemeServiceBridge812 implements IssuePrioritySchemeServiceBridge
{
    private static final Logger LOGGER = LoggerFactory.getLogger(IssuePrioritySchemeServiceBridge812.class);

    private final PrioritySchemeManager prioritySchemeManager;
    private final PriorityManager priorityManager;

    @Autowired
    public IssuePrioritySchemeServiceBridge812(
            final PrioritySchemeManager prioritySchemeManager,
            final PriorityManager priorityManager)
    {
        this.prioritySchemeManager = prioritySchemeManager;
        this.priorityManager = priorityManager;
    }

    @Override
    public IssuePrioritySchemeData getIssuePriorityScheme(Project project)
    {
        FieldConfigScheme fieldConfigScheme = this.prioritySchemeManager.getScheme(project);

        // Callers must handle the null result; the project key is logged so the gap can be traced.
        if (fieldConfigScheme == null)
        {
            LOGGER.warn("No priority scheme for project: " + project.getKey());
            return null;
        }

        String defaultPriorityId;
        List<String> priorityIdsForThisScheme;

        // The global default is read from the GLOBAL issue context, since the scheme is not
        // narrowed to one config.
        if (fieldConfigScheme.isGlobal())
        {
            // The global scheme offers every priority
            defaultPriorityId = this.prioritySchemeManager.getDefaultOption(IssueContext.GLOBAL);
            priorityIdsForThisScheme = priorityManager.getPriorities()
                                            .stream()
                                            .map(IssueConstant::getId)
                                            .collect(Collectors.toList());
        }
        else
        {
            // A non-global scheme is read through one config, and both the default and the option
            // list come from that config.
            FieldConfig oneAndOnlyConfig = fieldConfigScheme.getOneAndOnlyConfig();
            defaultPriorityId = this.prioritySchemeManager.getDefaultOption(oneAndOnlyConfig);
            priorityIdsForThisScheme = this.prioritySchemeManager.getOptions(oneAndOnlyConfig);
        }

        // The numeric scheme id is turned into a string with String.valueOf.
        return new IssuePrioritySchemeData(String.valueOf(fieldConfigScheme.getId()),
                priorityIdsForThisScheme,
                defaultPriorityId);
    }
}
