/*
 * Declares the lookups of the host's custom fields by id, by name or all at once, and of field
 * types by key.
 */
package com.atlassian.rm.common.bridges.jira.issue.fields;

import com.atlassian.jira.issue.customfields.CustomFieldType;
import com.atlassian.jira.issue.fields.CustomField;

import java.util.Collection;
import java.util.List;

/**
 * Looks up the host's custom fields and their types.
 */
public interface CustomFieldManagerBridge
{
    List<CustomField> getCustomFields();

    /**
     * Looks the field up by its numeric id.
     */
    CustomField getCustomField(long customFieldId);

    CustomField getCustomFieldByName(String name);

    /**
     * Gives every field with the name, since names may repeat; the single-result form above gives
     * one.
     */
    Collection<CustomField> getCustomFieldsByName(String name);

    CustomFieldType getCustomFieldType(String key);
}
