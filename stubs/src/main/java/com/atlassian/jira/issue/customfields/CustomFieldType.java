// Stand-in for the issue tracker's API: a kind of custom field.
package com.atlassian.jira.issue.customfields;

public interface CustomFieldType
{
    /**
     * The type's module key, as "plugin-key:type-key".
     */
    String getKey();
}
