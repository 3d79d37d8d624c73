/*
 * Wraps a template key string; the private constructor limits instances to the constants declared
 * here, of which there is one.
 */
package com.atlassian.rm.common.bridges.jira.project;

/**
 * The template a new project is created from.
 */
public final class ProjectTemplateKey
{
    public static final ProjectTemplateKey JIRA_CORE_TASK_MANAGEMENT = new ProjectTemplateKey("jira-core-task-management");

    private final String key;

    private ProjectTemplateKey(final String key)
    {
        this.key = key;
    }

    public String getKey()
    {
        return key;
    }
}
