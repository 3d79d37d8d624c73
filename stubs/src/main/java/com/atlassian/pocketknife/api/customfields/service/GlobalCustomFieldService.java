// Stand-in for the host's custom field helper library: the custom fields that apply to every project.
package com.atlassian.pocketknife.api.customfields.service;

import com.atlassian.jira.issue.fields.CustomField;

public interface GlobalCustomFieldService
{
    /**
     * The field of the metadata's type and name, made when there is none.
     */
    CustomField getGlobalCustomField(CustomFieldMetadata metadata) throws CustomFieldException;
}
