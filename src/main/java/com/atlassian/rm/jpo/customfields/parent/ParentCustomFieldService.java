/*
 * Finds the Parent Link custom field by scanning the host's custom fields for the parent field
 * type's key. The scan stops at the first match, so when several fields have this type, only the
 * first in the manager's order is returned.
 */
package com.atlassian.rm.jpo.customfields.parent;

import com.atlassian.jira.issue.CustomFieldManager;
import com.atlassian.jira.issue.fields.CustomField;
import com.google.common.base.Optional;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * Finds the Parent Link field: the first custom field of the parent field type.
 */
@Component("com.atlassian.rm.jpo.customfields.parent.ParentCustomFieldService")
public class ParentCustomFieldService
{
    /**
     * Compared for equality with each field type's key.
     */
    public static final String PARENT_CUSTOM_FIELD_TYPE_KEY = "com.atlassian.jpo:jpo-custom-field-parent";

    private final CustomFieldManager customFieldManager;

    @Autowired
    public ParentCustomFieldService(final CustomFieldManager customFieldManager)
    {
        this.customFieldManager = customFieldManager;
    }

    public Optional<CustomField> getParentCustomField()
    {
        // The scan follows the order in which the manager lists its fields, and nothing is cached,
        // so every call scans again.
        for (final CustomField field : customFieldManager.getCustomFieldObjects())
        {
            if (PARENT_CUSTOM_FIELD_TYPE_KEY.equals(field.getCustomFieldType().getKey()))
            {
                return Optional.of(field);
            }
        }
        // Absent when no custom field has the parent type.
        return Optional.absent();
    }
}
