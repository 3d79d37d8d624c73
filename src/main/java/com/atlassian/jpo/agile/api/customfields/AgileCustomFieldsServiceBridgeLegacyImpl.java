/*
 * Reads Agile's epic name, epic link and story points custom fields from the
 * ManagedCustomFieldsService and packs them into one AgileCustomFields value. The service is
 * reached through a BundleServiceAccessor, and a callback receives it and builds the result.
 * getCustomField checks each field's ServiceOutcome: one with errors is logged and raised as
 * AgileCustomFieldNotAvailableException, which reaches the caller unchanged, while any other
 * failure becomes AgileNotAvailableException.
 */
package com.atlassian.jpo.agile.api.customfields;

import com.atlassian.greenhopper.api.customfield.ManagedCustomFieldsService;
import com.atlassian.jira.bc.ServiceOutcome;
import com.atlassian.jira.issue.fields.CustomField;
import com.atlassian.rm.common.bridges.agile.AgileNotAvailableException;
import com.atlassian.jpo.agile.api.service.BundleServiceAccessor;
import com.atlassian.jpo.agile.api.service.ServiceCallback;
import com.atlassian.rm.common.bridges.api.SupportedVersions;
import com.atlassian.pocketknife.api.logging.Log;

import org.springframework.stereotype.Component;

/**
 * Implementation of {@link AgileCustomFieldServiceBridge} which reads the Agile managed custom fields
 */
@Component
@SupportedVersions(all = true)
public class AgileCustomFieldsServiceBridgeLegacyImpl implements AgileCustomFieldServiceBridge
{
    private final static Log LOGGER = Log.with(AgileCustomFieldsServiceBridgeLegacyImpl.class);

    @Override
    public AgileCustomFields getCustomFields() throws AgileNotAvailableException, AgileCustomFieldNotAvailableException
    {
        try
        {
            // The service is named by its fully qualified interface name, and a new accessor is
            // built on every call, so this class keeps no service reference between calls.
            BundleServiceAccessor<ManagedCustomFieldsService> serviceAccessor = new BundleServiceAccessor<ManagedCustomFieldsService>("com.atlassian.greenhopper.api.customfield.ManagedCustomFieldsService");
            return serviceAccessor.perform(new ServiceCallback<ManagedCustomFieldsService, AgileCustomFields>()
            {
                @Override
                public AgileCustomFields perform(ManagedCustomFieldsService managedCustomFieldsService) throws AgileCustomFieldNotAvailableException
                {
                    // Arguments are evaluated left to right, so if the epic name field fails, the
                    // epic link and story points fields are never read.
                    return new AgileCustomFields(
                            getCustomField("Epic Label", managedCustomFieldsService.getEpicNameCustomField()),
                            getCustomField("Epic Link", managedCustomFieldsService.getEpicLinkCustomField()),
                            getCustomField("Story Points", managedCustomFieldsService.getStoryPointsCustomField()));
                }
            });
        }
        catch (AgileCustomFieldNotAvailableException customFieldException)
        {
            // Rethrown as is so callers can tell one missing field from Agile being unavailable as
            // a whole; without this clause the catch below would wrap it.
            throw customFieldException;
        }
        catch (Exception e)
        {
            // Covers everything else, including a failed service lookup, and keeps the original
            // exception as the cause.
            throw new AgileNotAvailableException(e);
        }
    }

    private static CustomField getCustomField(String customFieldName, ServiceOutcome<CustomField> serviceOutcome) throws AgileCustomFieldNotAvailableException
    {
        // An outcome with no error collection, or an empty one, counts as success, and its
        // returned value is passed back without further checks.
        if (serviceOutcome.getErrorCollection() != null && serviceOutcome.getErrorCollection().hasAnyErrors())
        {
            LOGGER.error("Unavailable to retrieve custom field '" + customFieldName + "' from Agile.");
            // Each detail message is logged on its own line after the summary line and before the
            // exception is thrown.
            for (String message : serviceOutcome.getErrorCollection().getErrorMessages())
            {
                LOGGER.error("Details: " + message);
            }
            throw new AgileCustomFieldNotAvailableException(customFieldName);
        }
        return serviceOutcome.getReturnedValue();
    }
}
