// Stand-in for the issue tracker's API: the host's custom fields.
package com.atlassian.jira.issue;

import com.atlassian.jira.exception.RemoveException;
import com.atlassian.jira.issue.customfields.CustomFieldSearcher;
import com.atlassian.jira.issue.customfields.CustomFieldType;
import com.atlassian.jira.issue.fields.CustomField;

import java.util.Collection;
import java.util.List;

public interface CustomFieldManager
{
    List<CustomField> getCustomFieldObjects();

    /**
     * The field, or null.
     */
    CustomField getCustomFieldObject(Long id);

    /**
     * The first field (by id) with this name, or null.
     */
    CustomField getCustomFieldObjectByName(String name);

    Collection<CustomField> getCustomFieldObjectsByName(String name);

    /**
     * The type with this key, or null when no field of the host has it.
     */
    CustomFieldType getCustomFieldType(String key);

    /**
     * The searcher with this key, or null for a null key.
     */
    CustomFieldSearcher getCustomFieldSearcher(String key);

    /**
     * Replaces the field's name, description and searcher.
     */
    void updateCustomField(Long id, String name, String description, CustomFieldSearcher searcher);

    /**
     * Removes the field with its values.
     */
    void removeCustomField(CustomField customField) throws RemoveException;
}
