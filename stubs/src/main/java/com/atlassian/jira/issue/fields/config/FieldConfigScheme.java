// Stand-in for the issue tracker's API: the configurations of a field and where each applies.
package com.atlassian.jira.issue.fields.config;

public interface FieldConfigScheme
{
    Long getId();

    /**
     * Whether the scheme applies to every project.
     */
    boolean isGlobal();

    /**
     * The scheme's configuration, when it has exactly one.
     */
    FieldConfig getOneAndOnlyConfig();
}
