/*
 * Spring component, named by its full class name, that passes every PluginPermissionsServiceBridge
 * bean and the feature accessor to the versionless proxy base, with no host version accessor
 * involved.
 */
package com.atlassian.rm.common.bridges.jpo1.api.permissions;

import com.atlassian.rm.common.bridges.api.AbstractVersionlessBridgeProxy;
import com.atlassian.rm.common.bridges.api.FeatureAccessor;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component("com.atlassian.rm.common.bridges.jpo1.api.permissions.PluginPermissionsServiceBridgeProxy")
public class PluginPermissionsServiceBridgeProxy extends AbstractVersionlessBridgeProxy<PluginPermissionsServiceBridge>
{
    /**
     * The base takes the interface class first, then the beans and the feature accessor.
     */
    @Autowired
    public PluginPermissionsServiceBridgeProxy(final List<PluginPermissionsServiceBridge> beans, final FeatureAccessor featureAccessor)
    {
        super(PluginPermissionsServiceBridge.class, beans, featureAccessor);
    }
}
