/*
 * Supports anonymizing a single user key by forwarding each call, together with the injected
 * PluginAccessor, to the static methods of UserAnonymizationBridgeUtility. Callers can list
 * handler keys, count the affected entities and tasks for a handler and user, and run the update.
 * Unlike the transfer and key-change bridges, every call here takes just one user key.
 */
package com.atlassian.rm.common.bridges.jira.gdpr;

import com.atlassian.plugin.PluginAccessor;
import com.atlassian.rm.common.bridges.api.SupportedVersions;

import java.util.Collection;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 *  Delegates user anonymization operations to UserAnonymizationBridgeUtility using a PluginAccessor.
 */

@Component("com.atlassian.rm.common.bridges.jira.gdpr.UserAnonymizationBridge812")
@SupportedVersions(all = true)
public class UserAnonymizationBridge812 implements UserAnonymizationBridge
{
    /**
     * The field is package-private and not final; it is set once, in the constructor, and then
     * passed to every utility call.
     */
    PluginAccessor pluginAccessor;

    @Autowired
    public UserAnonymizationBridge812(final PluginAccessor pluginAccessor)
    {
        this.pluginAccessor = pluginAccessor;
    }

    @Override
    public Collection<String> getHandlerKeys()
    {
        return UserAnonymizationBridgeUtility.getHandlerKeys(pluginAccessor);
    }

    @Override
    public long getNumberOfAffectedEntities(String handlerKey, String originalUserKey)
    {
        return UserAnonymizationBridgeUtility.getNumberOfAffectedEntities(pluginAccessor, handlerKey, originalUserKey);
    }

    /**
     * Any exception thrown by the utility during the update leaves this method unchanged.
     */
    @Override
    public void update(String handlerKey, String userKey) throws Exception
    {
        UserAnonymizationBridgeUtility.update(pluginAccessor, handlerKey, userKey);
    }

    @Override
    public int getNumberOfTasks(final String handlerKey, final String userKey)
    {
        return UserAnonymizationBridgeUtility.getNumberOfTasks(pluginAccessor, handlerKey, userKey);
    }
}
