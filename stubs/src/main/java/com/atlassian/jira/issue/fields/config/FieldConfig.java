// Stand-in for the issue tracker's API: one configuration of a field.
package com.atlassian.jira.issue.fields.config;

public interface FieldConfig
{
    Long getId();
}
