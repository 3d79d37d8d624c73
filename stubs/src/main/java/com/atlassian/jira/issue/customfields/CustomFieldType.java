// Stand-in for the issue tracker's API: a kind of custom field.
package com.atlassian.jira.issue.customfields;

import com.atlassian.jira.issue.Issue;
import com.atlassian.jira.issue.fields.CustomField;

/**
 * @param <T> the type of a field's value on an issue
 * @param <S> the type of one single value of it
 */
public interface CustomFieldType<T, S>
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

    /**
     * The issue's value of the field, or null when it has none.
     */
    T getValueFromIssue(CustomField field, Issue issue);
}
