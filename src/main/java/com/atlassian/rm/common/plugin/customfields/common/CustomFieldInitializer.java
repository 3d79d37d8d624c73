/*
 * Wraps a lookup of a global custom field so that a failed lookup yields an absent Optional plus
 * error logs rather than an exception.
 */
package com.atlassian.rm.common.plugin.customfields.common;

import com.atlassian.jira.issue.fields.CustomField;
import com.atlassian.pocketknife.api.customfields.service.CustomFieldException;
import com.atlassian.pocketknife.api.customfields.service.CustomFieldMetadata;
import com.atlassian.pocketknife.api.customfields.service.GlobalCustomFieldService;
import com.atlassian.pocketknife.api.logging.Log;
import com.google.common.base.Optional;

public class CustomFieldInitializer
{
    private static final Log LOGGER = Log.with(CustomFieldInitializer.class);

    private GlobalCustomFieldService globalCustomFieldService;

    public CustomFieldInitializer(GlobalCustomFieldService globalCustomFieldService)
    {
        this.globalCustomFieldService = globalCustomFieldService;
    }

    /**
     * Looks up the global custom field described by <code>fieldMetadata</code>.
     * @return the custom field corresponding to <code>fieldMetadata</code>, if it can be obtained,
     *      and otherwise <code>Optional.absent()</code>.
     */
    public Optional<CustomField> getOrCreateTeamCustomField(CustomFieldMetadata fieldMetadata) {
        try
        {
            // A CustomFieldException is caught below and becomes Optional.absent() after the field
            // name and the exception are logged; Optional.of needs a non-null field, so on success
            // the service must return one.
            CustomField customField = globalCustomFieldService.getGlobalCustomField(fieldMetadata);
            return Optional.of(customField);
        }
        catch (CustomFieldException e)
        {
            LOGGER.error("Could not initialize custom field: " + fieldMetadata.getFieldName());
            LOGGER.exception(e);
            return Optional.absent();
        }
    }

}
