/*
 * Supplies agile details as a GsonAgileInformation. When the availability service reports agile
 * present, it returns the version plus the ids of the epic link, epic label and story points
 * custom fields. Otherwise it returns the unavailable form. The custom fields come through a proxy
 * that is resolved on each call.
 */
package com.atlassian.rm.common.plugin.views.common.data.agile;

import com.atlassian.rm.common.bridges.agile.AgileNotAvailableException;
import com.atlassian.rm.common.bridges.agile.availability.AgileAvailabilityService;
import com.atlassian.rm.common.bridges.agile.customfields.AgileCustomFieldNotAvailableException;
import com.atlassian.rm.common.bridges.agile.customfields.AgileCustomFieldServiceBridge;
import com.atlassian.rm.common.bridges.agile.customfields.AgileCustomFields;
import com.atlassian.rm.common.bridges.agile.customfields.AgileCustomFieldsServiceBridgeProxy;
import com.atlassian.rm.common.plugin.views.common.data.common.GsonDataProvider;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * Registered with its fully qualified class name as the bean name.
 */
@Component ("com.atlassian.rm.common.plugin.views.common.data.agile.AgileInformationProvider")
public class AgileInformationProvider implements GsonDataProvider<GsonAgileInformation>
{
    private final AgileAvailabilityService agileAvailabilityService;
    private final AgileCustomFieldsServiceBridgeProxy agileCustomFieldsServiceBridgeProxy;

    @Autowired
    public AgileInformationProvider(final AgileAvailabilityService agileAvailabilityService,
                                    final AgileCustomFieldsServiceBridgeProxy agileCustomFieldsServiceBridgeProxy)
    {
        this.agileAvailabilityService = agileAvailabilityService;
        this.agileCustomFieldsServiceBridgeProxy = agileCustomFieldsServiceBridgeProxy;
    }

    @Override
    public GsonAgileInformation getData() throws AgileNotAvailableException, AgileCustomFieldNotAvailableException
    {
        if (agileAvailabilityService.isAgileAvailable())
        {
            final String version = agileAvailabilityService.getVersion();
            // The bridge is fetched from the proxy only in the available branch, so it is not
            // touched when agile is absent.
            final AgileCustomFieldServiceBridge agileCustomFieldServiceBridge = agileCustomFieldsServiceBridgeProxy.get();
            final AgileCustomFields customFields = agileCustomFieldServiceBridge.getCustomFields();

            // Argument order is version, epic link id, epic label id, story points id; any
            // exception from the bridge calls reaches the caller uncaught.
            return new GsonAgileInformation(version, customFields.getEpicLinkField().getId(), customFields.getEpicLabelField().getId(), customFields.getStoryPointsField().getId());
        }
        else
        {
            return GsonAgileInformation.createUnavailable();
        }
    }
}
