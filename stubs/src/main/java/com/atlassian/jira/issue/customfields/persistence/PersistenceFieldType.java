// Stand-in for the issue tracker's API: the column kind a custom field's values are stored as.
package com.atlassian.jira.issue.customfields.persistence;

public enum PersistenceFieldType
{
    /**
     * Only the date kind here; the host also has text and decimal kinds.
     */
    TYPE_DATE
}
