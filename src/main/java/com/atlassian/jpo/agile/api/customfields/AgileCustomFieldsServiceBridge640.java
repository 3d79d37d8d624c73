/*
 * Fetches the Agile epic name, epic link and story points custom fields from the
 * ManagedCustomFieldsService found in the OSGi bundle context, and returns them together as one
 * AgileCustomFields. Each call builds a fresh BundleServiceAccessor, and the callback checks each
 * service outcome in turn through getCustomField. A field whose outcome has errors surfaces as
 * AgileCustomFieldNotAvailableException, and any other failure is wrapped in
 * AgileNotAvailableException.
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

import org.osgi.framework.BundleContext;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
@SupportedVersions(all = true)
public class AgileCustomFieldsServiceBridge640 implements AgileCustomFieldServiceBridge
{
	private final BundleContext bundleContext;
	private static final Log LOGGER = Log.with(AgileCustomFieldsServiceBridge640.class);

    @Autowired
    public AgileCustomFieldsServiceBridge640(final BundleContext bundleContext)
	{
		this.bundleContext = bundleContext;
	}

	@Override
	public AgileCustomFields getCustomFields() throws AgileNotAvailableException, AgileCustomFieldNotAvailableException
	{
		try
		{
            BundleServiceAccessor<ManagedCustomFieldsService> serviceAccessor = new BundleServiceAccessor<ManagedCustomFieldsService>(bundleContext, ManagedCustomFieldsService.class.getName());

			return serviceAccessor.perform(new ServiceCallback<ManagedCustomFieldsService, AgileCustomFields>()
			{
				@Override
				public AgileCustomFields perform(final ManagedCustomFieldsService managedCustomFieldsService) throws AgileCustomFieldNotAvailableException
				{
					// Arguments are evaluated left to right, so if "Epic Label" fails, the epic
					// link and story points fields are never fetched or checked.
					return new AgileCustomFields
					(
                        getCustomField("Epic Label", managedCustomFieldsService.getEpicNameCustomField()),
                        getCustomField("Epic Link", managedCustomFieldsService.getEpicLinkCustomField()),
                        getCustomField("Story Points", managedCustomFieldsService.getStoryPointsCustomField())
					);
				}
			});
		}
		catch (AgileCustomFieldNotAvailableException customFieldException)
		{
			// Rethrown unchanged so callers can tell a missing field from an unavailable Agile;
			// without this catch the general handler below would wrap it as
			// AgileNotAvailableException.
			throw customFieldException;
		}
		catch (Exception e)
		{
			throw new AgileNotAvailableException(e);
		}
	}

    private static CustomField getCustomField(final String customFieldName, final ServiceOutcome<CustomField> serviceOutcome) throws AgileCustomFieldNotAvailableException
    {
        // A null error collection counts as success; otherwise the field name and every error
        // message are logged before the throw.
        if (serviceOutcome.getErrorCollection() != null && serviceOutcome.getErrorCollection().hasAnyErrors())
        {
            LOGGER.error("Unavailable to retrieve custom field '" + customFieldName + "' from Agile.");
            for (final String message : serviceOutcome.getErrorCollection().getErrorMessages())
            {
                LOGGER.error("Details: " + message);
            }
            throw new AgileCustomFieldNotAvailableException(customFieldName);
        }

        return serviceOutcome.getReturnedValue();
    }
}
