/*
 * Supports transferring ownership from one user key to another by forwarding each call, together
 * with the injected PluginAccessor, to the static methods of OwnershipTransferBridgeUtility.
 * Callers can list handler keys, count the affected entities and tasks for a handler, and run the
 * update. Each method passes its arguments through unchanged and in the same order.
 */
package com.atlassian.rm.common.bridges.jira.gdpr;

import com.atlassian.plugin.PluginAccessor;
import com.atlassian.rm.common.bridges.api.SupportedVersions;

import java.util.Collection;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 *  Delegates ownership transfer operations to OwnershipTransferBridgeUtility using a PluginAccessor.
 */

@Component("com.atlassian.rm.common.bridges.jira.gdpr.OwnershipTransferBridge812")
@SupportedVersions(all = true)
public class OwnershipTransferBridge812 implements OwnershipTransferBridge
{
    /**
     * The field is package-private and not final; it is set once, in the constructor, and then
     * passed to every utility call.
     */
    PluginAccessor pluginAccessor;

    @Autowired
    public OwnershipTransferBridge812(final PluginAccessor pluginAccessor)
    {
        this.pluginAccessor = pluginAccessor;
    }

    @Override
    public Collection<String> getHandlerKeys()
    {
        return OwnershipTransferBridgeUtility.getHandlerKeys(pluginAccessor);
    }

    @Override
    public long getNumberOfAffectedEntities(String handlerKey, String originalUserKey, String targetUserKey)
    {
        return OwnershipTransferBridgeUtility.getNumberOfAffectedEntities(pluginAccessor, handlerKey, originalUserKey, targetUserKey);
    }

    /**
     * Any exception thrown by the utility during the update leaves this method unchanged.
     */
    @Override
    public void update(String handlerKey, String originalUserKey, String targetUserKey) throws Exception
    {
        OwnershipTransferBridgeUtility.update(pluginAccessor, handlerKey, originalUserKey, targetUserKey);
    }

    /**
     * The old and new user keys here fill the same positions as the original and target keys in
     * the other methods.
     */
    @Override
    public int getNumberOfTasks(final String handlerKey, final String oldUserKey, final String newUserKey)
    {
        return OwnershipTransferBridgeUtility.getNumberOfTasks(pluginAccessor, handlerKey, oldUserKey, newUserKey);
    }
}
