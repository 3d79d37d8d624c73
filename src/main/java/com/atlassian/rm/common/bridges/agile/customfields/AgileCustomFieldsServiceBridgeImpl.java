/*
 * Resolves the Agile-managed custom fields (epic label, epic link, story points, rank and sprint)
 * through a ManagedCustomFieldsService reached by a bundle service accessor. Each public method
 * creates a new accessor and runs a callback against the service. Inside the callback, per-field
 * getters cast the service, request one field, and pass the outcome to getCustomField, which turns
 * reported errors into AgileCustomFieldNotAvailableException. Callers see two kinds of failure: a
 * named field being unavailable, which propagates as is, and any other failure, which becomes
 * AgileNotAvailableException.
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

@Component ("com.atlassian.rm.common.bridges.agile.customfields.AgileCustomFieldsServiceBridgeImpl")
@SupportedVersions(all = true)
public class AgileCustomFieldsServiceBridgeImpl implements AgileCustomFieldServiceBridge
{

    private static final Log LOGGER = Log.with(AgileCustomFieldsServiceBridgeImpl.class);

    // These names appear only in log text and as the argument of
    // AgileCustomFieldNotAvailableException, so callers can tell which field failed; the lookups
    // themselves use dedicated service methods, not these names.
    private static final String EPIC_LINK = "Epic Link";
    private static final String EPIC_LABEL = "Epic Label";
    private static final String STORY_POINTS = "Story Points";
    private static final String RANK = "Rank";

    private final BundleServiceAccessorProvider bundleServiceAccessorProvider;

    @Autowired
    public AgileCustomFieldsServiceBridgeImpl(BundleServiceAccessorProvider bundleServiceAccessorProvider)
    {
        this.bundleServiceAccessorProvider = bundleServiceAccessorProvider;
    }

    @Override
    public AgileCustomFields getCustomFields() throws AgileNotAvailableException, AgileCustomFieldNotAvailableException
    {
        try
        {
            final BundleServiceAccessor<ManagedCustomFieldsService> serviceAccessor = bundleServiceAccessorProvider.createServiceAccessor(ManagedCustomFieldsService.class);

            return serviceAccessor.perform(new ServiceCallback<ManagedCustomFieldsService, AgileCustomFields>()
            {
                @Override
                public AgileCustomFields perform(ManagedCustomFieldsService managedCustomFieldsService) throws AgileCustomFieldNotAvailableException
                {
                    // Arguments are evaluated left to right, so the first failing lookup stops the
                    // rest: if epic label resolves but epic link's outcome carries errors, story
                    // points, rank and sprint are never requested, and the exception names "Epic
                    // Link". The argument order must match the AgileCustomFields constructor.
                    return new AgileCustomFields(
                        getEpicLabel(managedCustomFieldsService),
                        getEpicLink(managedCustomFieldsService),
                        getStoryPoints(managedCustomFieldsService),
                        getRank(managedCustomFieldsService),
                        getSprints(managedCustomFieldsService)
                    );
                }
            });
        }
        catch (AgileCustomFieldNotAvailableException customFieldException)
        {
            // This catch must stay ahead of the Exception catch so a missing field stays distinct
            // from the service itself being unreachable.
            throw customFieldException;
        }
        catch (Exception e)
        {
            // Any other failure, including one from creating the accessor or running perform, is
            // reported as Agile being unavailable, with the cause kept.
            throw new AgileNotAvailableException(e);
        }
    }

    // Follows the same accessor-and-callback path as getCustomFields but resolves only rank, so a
    // failing lookup of another field cannot block it.
    public CustomField getRankField() throws AgileNotAvailableException, AgileCustomFieldNotAvailableException
    {
        try
        {
            final BundleServiceAccessor<ManagedCustomFieldsService> serviceAccessor = bundleServiceAccessorProvider.createServiceAccessor(ManagedCustomFieldsService.class);

            return serviceAccessor.perform(new ServiceCallback<ManagedCustomFieldsService, CustomField>()
            {
                @Override
                public CustomField perform(ManagedCustomFieldsService managedCustomFieldsService) throws AgileCustomFieldNotAvailableException
                {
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

    // The service arrives as Object and is cast here; a RuntimeException from the cast or the
    // service call is logged and replaced by AgileCustomFieldNotAvailableException naming this
    // field.
    private CustomField getEpicLink(Object managedCustomFieldsService) throws AgileCustomFieldNotAvailableException
    {
        try
        {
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
            return getCustomField(STORY_POINTS, ((ManagedCustomFieldsService) managedCustomFieldsService).getStoryPointsCustomField());
        }
        catch (RuntimeException e)
        {
            LOGGER.exception(e);

            throw new AgileCustomFieldNotAvailableException(STORY_POINTS);
        }
    }

    // The value reported as "Epic Label" comes from the service's epic name field.
    private CustomField getEpicLabel(Object managedCustomFieldsService) throws AgileCustomFieldNotAvailableException
    {
        try
        {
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
            return getCustomField(RANK, ((ManagedCustomFieldsService) managedCustomFieldsService).getRankCustomField());
        }
        catch (RuntimeException e)
        {
            LOGGER.exception(e);

            throw new AgileCustomFieldNotAvailableException(RANK);
        }
    }

    // Same pattern as the other getters, with the field name written inline rather than as a
    // constant.
    private CustomField getSprints(Object managedCustomFieldsService) throws AgileCustomFieldNotAvailableException
    {
        try
        {
            return getCustomField("Sprint", ((ManagedCustomFieldsService) managedCustomFieldsService).getSprintCustomField());
        }
        catch (RuntimeException e)
        {
            LOGGER.exception(e);

            throw new AgileCustomFieldNotAvailableException("Sprint");
        }
    }

    // Only a non-null error collection with at least one error counts as failure: a summary line
    // and then each message are logged before throwing. With a null or empty collection, the
    // returned value is passed back unchecked.
    private static CustomField getCustomField(String customFieldName, ServiceOutcome<CustomField> serviceOutcome) throws AgileCustomFieldNotAvailableException
    {
        if ((serviceOutcome.getErrorCollection() != null) && serviceOutcome.getErrorCollection().hasAnyErrors())
        {
            LOGGER.error("Unavailable to retrieve custom field '" + customFieldName + "' from Agile.");

            for (String message : serviceOutcome.getErrorCollection().getErrorMessages())
            {
                LOGGER.error("Details: " + message);
            }

            throw new AgileCustomFieldNotAvailableException(customFieldName);
        }

        return serviceOutcome.getReturnedValue();
    }
}
