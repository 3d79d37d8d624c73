/*
 * Exposes Jira's custom field lookups through the bridge interface, passing each call straight to
 * the injected CustomFieldManager with no caching or conversion of results.
 */
package com.atlassian.rm.common.bridges.jira.issue.fields;

import com.atlassian.jira.issue.CustomFieldManager;
import com.atlassian.jira.issue.customfields.CustomFieldType;
import com.atlassian.jira.issue.fields.CustomField;
import com.atlassian.rm.common.bridges.api.SupportedVersions;

import java.util.Collection;
import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component ("com.atlassian.rm.common.bridges.jira.issue.fields.CustomFieldManagerBridge812")
@SupportedVersions(all = true)
public class CustomFieldManagerBridge812 implements CustomFieldManagerBridge
{
    // Injected by Spring; every method reads through it, so each result reflects the manager's
    // state at the time of the call.
    private final CustomFieldManager customFieldManager;

    @Autowired
    public CustomFieldManagerBridge812(CustomFieldManager customFieldManager)
    {
        this.customFieldManager = customFieldManager;
    }

    @Override
    public List<CustomField> getCustomFields()
    {
        return customFieldManager.getCustomFieldObjects();
    }

    @Override
    public CustomField getCustomField(long customFieldId)
    {
        return customFieldManager.getCustomFieldObject(customFieldId);
    }

    @Override
    public CustomField getCustomFieldByName(String name)
    {
        // Returns a single field for the name, whereas getCustomFieldsByName below returns every
        // field sharing it; use the collection form when names may repeat.
        return customFieldManager.getCustomFieldObjectByName(name);
    }

    @Override
    public Collection<CustomField> getCustomFieldsByName(String name)
    {
        return customFieldManager.getCustomFieldObjectsByName(name);
    }

    @Override
    public CustomFieldType getCustomFieldType(String key)
    {
        return customFieldManager.getCustomFieldType(key);
    }
}
