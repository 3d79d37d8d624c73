// Stand-in for the issue tracker's API: where a custom field type keeps its values.
package com.atlassian.jira.issue.customfields.persistence;

import com.atlassian.jira.issue.fields.CustomField;

import java.util.Collection;
import java.util.List;
import java.util.Set;

public interface CustomFieldValuePersister
{
    void createValues(CustomField field, Long issueId, PersistenceFieldType persistenceFieldType, Collection values);

    void createValues(CustomField field, Long issueId, PersistenceFieldType persistenceFieldType, Collection values, String parentKey);

    void updateValues(CustomField field, Long issueId, PersistenceFieldType persistenceFieldType, Collection values);

    void updateValues(CustomField field, Long issueId, PersistenceFieldType persistenceFieldType, Collection values, String parentKey);

    Set<Long> removeValue(CustomField field, Long issueId, PersistenceFieldType persistenceFieldType, Object value);

    List<Object> getValues(CustomField field, Long issueId, PersistenceFieldType persistenceFieldType);

    List<Object> getValues(CustomField field, Long issueId, PersistenceFieldType persistenceFieldType, String parentKey);

    Set<Long> getIssueIdsWithValue(CustomField field, PersistenceFieldType persistenceFieldType, Object value);

    Set<Long> removeAllValues(String customFieldId);
}
