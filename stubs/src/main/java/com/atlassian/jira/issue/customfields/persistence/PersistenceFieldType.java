// Stand-in for the issue tracker's API: the column kind a custom field's values are stored as.
package com.atlassian.jira.issue.customfields.persistence;

public enum PersistenceFieldType
{
    TYPE_LIMITED_TEXT, TYPE_UNLIMITED_TEXT, TYPE_DECIMAL, TYPE_DATE
}
