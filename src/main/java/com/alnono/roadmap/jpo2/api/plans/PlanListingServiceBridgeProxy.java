/*
 * Spring collects every PlanListingServiceBridge bean into the list and passes it, with the
 * feature accessor, to the versionless proxy base class under the PlanListingServiceBridge type.
 */
package com.alnono.roadmap.jpo2.api.plans;

import com.atlassian.rm.common.bridges.api.AbstractVersionlessBridgeProxy;
import com.atlassian.rm.common.bridges.api.FeatureAccessor;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component("com.alnono.roadmap.jpo2.api.plans.PlanListingServiceBridgeProxy")
public class PlanListingServiceBridgeProxy extends AbstractVersionlessBridgeProxy<PlanListingServiceBridge>
{
    @Autowired
    public PlanListingServiceBridgeProxy(final List<PlanListingServiceBridge> beans, final FeatureAccessor featureAccessor)
    {
        super(PlanListingServiceBridge.class, beans, featureAccessor);
    }
}
