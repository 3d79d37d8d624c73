// Stand-in for the issue tracker's API: a kind of custom field.
package com.atlassian.jira.issue.customfields;

public interface CustomFieldType
{
    /**
     * The type's module key, as "plugin-key:type-key".
     */
    String getKey();

    /**
     * The type's display name; the stand-in shows the type part of the key.
     */
    default String getName()
    {
        final String key = getKey();
        return key.substring(key.indexOf(':') + 1);
    }
}
