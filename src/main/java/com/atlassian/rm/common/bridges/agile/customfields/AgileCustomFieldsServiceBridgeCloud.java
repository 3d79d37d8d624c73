/*
 * Looks up the Agile-managed custom fields (epic link, epic label, story points, rank and sprint)
 * through ManagedCustomFieldsService, which is obtained on each call from the injected
 * BundleServiceAccessorProvider. Each public method creates an accessor and runs a callback that
 * reads fields through the private getters. It sorts failures into two kinds: a field-specific
 * AgileCustomFieldNotAvailableException passes through, and anything else becomes
 * AgileNotAvailableException. Every getter sends its ServiceOutcome through getCustomField, which
 * turns reported errors into the field-specific exception. The provider is the only state kept.
 */
package com.atlassian.rm.common.bridges.agile.customfields;

import com.atlassian.greenhopper.api.customfield.ManagedCustomFieldsService;
import com.atlassian.jira.bc.ServiceOutcome;
import com.atlassian.jira.issue.fields.CustomField;
import com.atlassian.pocketknife.api.logging.Log;
import com.atlassian.rm.common.bridges.agile.AgileNotAvailableException;
import com.atlassian.rm.common.bridges.api.SupportedVersions;
import com.atlassian.rm.common.bridges.api.plugins.access.BundleServiceAccessor;
import com.atlassian.rm.common.bridges.api.plugins.access.BundleServiceAccessorProvider;
import com.atlassian.rm.common.bridges.api.plugins.access.ServiceCallback;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component ("com.atlassian.rm.common.bridges.agile.customfields.AgileCustomFieldsServiceBridgeCloud") @SupportedVersions(all = true)
public class AgileCustomFieldsServiceBridgeCloud implements AgileCustomFieldServiceBridge
{
    private static final Log LOGGER = Log.with(AgileCustomFieldsServiceBridgeCloud.class);

    // These names appear only in log lines and exception messages; EPIC_LABEL labels the value
    // read from getEpicNameCustomField.
    private static final String EPIC_LINK = "Epic Link";
    private static final String EPIC_LABEL = "Epic Label";
    private static final String STORY_POINTS = "Story Points";
    private static final String RANK = "Rank";

    private final BundleServiceAccessorProvider bundleServiceAccessorProvider;

    @SuppressWarnings ("UnusedDeclaration") //Used by spring container
    @Autowired
    public AgileCustomFieldsServiceBridgeCloud(BundleServiceAccessorProvider bundleServiceAccessorProvider)
    {
        this.bundleServiceAccessorProvider = bundleServiceAccessorProvider;
    }

    @Override
    public AgileCustomFields getCustomFields() throws AgileNotAvailableException, AgileCustomFieldNotAvailableException
    {
        try
        {
            // A new accessor is created on every call; nothing is cached in a field.
            BundleServiceAccessor<ManagedCustomFieldsService> serviceAccessor = bundleServiceAccessorProvider.createServiceAccessor(ManagedCustomFieldsService.class);
            return serviceAccessor.perform(new ServiceCallback<ManagedCustomFieldsService, AgileCustomFields>()
            {
                @Override
                public AgileCustomFields perform(ManagedCustomFieldsService managedCustomFieldsService)
                        throws AgileCustomFieldNotAvailableException
                {
                    // Java evaluates arguments left to right, so the fields are read in the order
                    // epic label, epic link, story points, rank, sprint. The first one that fails
                    // stops the rest, and no AgileCustomFields is built.
                    return new AgileCustomFields(getEpicLabel(managedCustomFieldsService),
                            getEpicLink(managedCustomFieldsService), getStoryPoints(managedCustomFieldsService),
                            getRank(managedCustomFieldsService), getSprints(managedCustomFieldsService));
                }
            });
        }
        catch (AgileCustomFieldNotAvailableException customFieldException)
        {
            // Rethrown unchanged so callers can tell which field failed; without this clause the
            // general catch below would wrap it as AgileNotAvailableException.
            throw customFieldException;
        }
        catch (Exception e)
        {
            // Any other failure, checked or unchecked, is reported as Agile being unavailable with
            // the cause kept. This includes a failure while creating the accessor, since that
            // happens inside the try.
            throw new AgileNotAvailableException(e);
        }
    }

    @Override
    public CustomField getRankField() throws AgileNotAvailableException, AgileCustomFieldNotAvailableException
    {
        try
        {
            BundleServiceAccessor<ManagedCustomFieldsService> serviceAccessor = bundleServiceAccessorProvider.createServiceAccessor(ManagedCustomFieldsService.class);
            return serviceAccessor.perform(new ServiceCallback<ManagedCustomFieldsService, CustomField>()
            {
                @Override
                public CustomField perform(ManagedCustomFieldsService managedCustomFieldsService)
                        throws AgileCustomFieldNotAvailableException
                {
                    // Reads only the rank field, with the same failure mapping as getCustomFields.
                    return getRank(managedCustomFieldsService);
                }
            });
        }
        catch (AgileCustomFieldNotAvailableException customFieldException)
        {
            throw customFieldException;
        }
        catch (Exception e)
        {
            throw new AgileNotAvailableException(e);
        }
    }

    // The parameter is typed Object and cast here. A ClassCastException, or any RuntimeException
    // from the service call, is logged and turned into the field-specific exception, so callers
    // see the field name instead of a raw runtime error. The other getters follow the same
    // pattern.
    private CustomField getEpicLink(Object managedCustomFieldsService) throws AgileCustomFieldNotAvailableException
    {
        try
        {
            //noinspection ConstantConditions
            return getCustomField(EPIC_LINK, ((ManagedCustomFieldsService) managedCustomFieldsService).getEpicLinkCustomField());
        }
        catch (RuntimeException e)
        {
            LOGGER.exception(e);
            throw new AgileCustomFieldNotAvailableException(EPIC_LINK);
        }
    }

    private CustomField getStoryPoints(Object managedCustomFieldsService) throws AgileCustomFieldNotAvailableException
    {
        try
        {
            //noinspection ConstantConditions
            return getCustomField(STORY_POINTS, ((ManagedCustomFieldsService) managedCustomFieldsService).getStoryPointsCustomField());
        }
        catch (RuntimeException e)
        {
            LOGGER.exception(e);
            throw new AgileCustomFieldNotAvailableException(STORY_POINTS);
        }
    }

    private CustomField getEpicLabel(Object managedCustomFieldsService) throws AgileCustomFieldNotAvailableException
    {
        try
        {
            //noinspection ConstantConditions
            return getCustomField(EPIC_LABEL, ((ManagedCustomFieldsService) managedCustomFieldsService).getEpicNameCustomField());
        }
        catch (RuntimeException e)
        {
            LOGGER.exception(e);
            throw new AgileCustomFieldNotAvailableException(EPIC_LABEL);
        }
    }

    private CustomField getRank(Object managedCustomFieldsService) throws AgileCustomFieldNotAvailableException
    {
        try
        {
            //noinspection ConstantConditions
            return getCustomField(RANK, ((ManagedCustomFieldsService) managedCustomFieldsService).getRankCustomField());
        }
        catch (RuntimeException e)
        {
            LOGGER.exception(e);
            throw new AgileCustomFieldNotAvailableException(RANK);
        }
    }

    private CustomField getSprints(Object managedCustomFieldsService) throws AgileCustomFieldNotAvailableException
    {
        try
        {
            //noinspection ConstantConditions
            return getCustomField("Sprint", ((ManagedCustomFieldsService) managedCustomFieldsService).getSprintCustomField());
        }
        catch (RuntimeException e)
        {
            LOGGER.exception(e);
            throw new AgileCustomFieldNotAvailableException("Sprint");
        }
    }

    // Returns the outcome's value on success; otherwise it logs a summary line plus one Details
    // line per error message, then throws. For example, a Rank outcome with two error messages
    // gives three error log lines and an AgileCustomFieldNotAvailableException naming Rank.
    private static CustomField getCustomField(String customFieldName, ServiceOutcome<CustomField> serviceOutcome)
            throws AgileCustomFieldNotAvailableException
    {
        // An outcome with a null error collection is treated as success, the same as one with no
        // errors.
        if (serviceOutcome.getErrorCollection() != null && serviceOutcome.getErrorCollection().hasAnyErrors())
        {
            LOGGER.error("Unavailable to retrieve custom field '" + customFieldName + "' from Agile.");

            // Log the error details
            for (String message : serviceOutcome.getErrorCollection().getErrorMessages())
            {
                LOGGER.error("Details: " + message);
            }

            throw new AgileCustomFieldNotAvailableException(customFieldName);
        }

        return serviceOutcome.getReturnedValue();
    }
}
