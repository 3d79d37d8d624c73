/*
 * Changes the searcher of an existing custom field while writing its current name and untranslated
 * description back unchanged. The searcher is looked up by key through the same manager that
 * performs the update.
 */
package com.atlassian.rm.common.bridges.jira.issue.fields;

import com.atlassian.jira.issue.CustomFieldManager;
import com.atlassian.jira.issue.customfields.CustomFieldSearcher;
import com.atlassian.jira.issue.fields.CustomField;
import com.atlassian.rm.common.bridges.api.SupportedVersions;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component(CustomFieldUpdateBridgeCloud.BEAN_NAME)
@SupportedVersions(all = true)
public class CustomFieldUpdateBridgeCloud implements CustomFieldUpdateBridge
{
    static final String BEAN_NAME = "com.atlassian.rm.common.bridges.jira.issue.fields.CustomFieldUpdateBridgeCloud";

    private final CustomFieldManager customFieldManager;

    @Autowired
    public CustomFieldUpdateBridgeCloud(final CustomFieldManager customFieldManager)
    {
        this.customFieldManager = customFieldManager;
    }

    @Override
    public void updateCustomField(CustomField customField, String searcherKey)
    {
        // The searcher is resolved from the key on each call; the result is passed as is to the
        // update below.
        CustomFieldSearcher customFieldSearcher = customFieldManager.getCustomFieldSearcher(searcherKey);
        // The name and description are read from the field itself, so only the searcher differs
        // from what is stored. The field is addressed by its numeric id.
        customFieldManager.updateCustomField(customField.getIdAsLong(), customField.getFieldName(),
                customField.getUntranslatedDescription(), customFieldSearcher);
    }
}
