package com.atlassian.rm.common.bridges.jira.issue.fields;

import com.atlassian.jira.issue.fields.CustomField;

/**
 * Changes the description and the searcher of existing custom fields.
 */
public interface CustomFieldUpdateBridge
{
    /**
     * Finds the field to pass to the two update methods below.
     */
    CustomField getCustomFieldByName(String name);

    /**
     * Stores the description translated into the host's default language.
     */
    void updateCustomFieldDescription(CustomField customField, String untranslatedDescription);

    void updateCustomFieldSearcherKey(CustomField customField, String searcherKey);
}
