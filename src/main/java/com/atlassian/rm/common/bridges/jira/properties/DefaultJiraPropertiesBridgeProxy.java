/*
 * Chooses the JiraPropertiesBridge implementation for the running Jira version. Spring injects
 * every JiraPropertiesBridge bean as a list, which is handed to a BridgeManager with no feature
 * accessor. Each get call reads the current version and asks the manager for a supported bridge.
 * It logs the choice at debug level or, when none fits, logs a warning and throws
 * NoBridgeAvailableException.
 */
package com.atlassian.rm.common.bridges.jira.properties;

import com.atlassian.pocketknife.api.logging.Log;
import com.atlassian.rm.common.bridges.api.BridgeManager;
import com.atlassian.rm.common.bridges.api.FeatureAccessor;
import com.atlassian.rm.common.bridges.api.NoBridgeAvailableException;
import com.atlassian.rm.common.bridges.api.Version;
import com.atlassian.rm.common.bridges.jira.SimpleJiraVersionAccessor;
import com.google.common.base.Optional;

import java.util.Collection;
import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * See {@link JiraPropertiesBridgeProxy}
 */
@Component ("com.atlassian.rm.common.bridges.jira.properties.DefaultJiraPropertiesBridgeProxy")
class DefaultJiraPropertiesBridgeProxy implements JiraPropertiesBridgeProxy
{
    private static final Log LOGGER = Log.with(DefaultJiraPropertiesBridgeProxy.class);

    private final SimpleJiraVersionAccessor versionAccessor;
    private final BridgeManager<JiraPropertiesBridge> bridgeManager;

    @Autowired
    protected DefaultJiraPropertiesBridgeProxy(final SimpleJiraVersionAccessor jiraVersionAccessor, final List<JiraPropertiesBridge> beans)
    {
        this.versionAccessor = jiraVersionAccessor;
        // Optional.absent means no feature accessor takes part in selection, so the version passed
        // in get is the only input the manager receives.
        this.bridgeManager = new BridgeManager<JiraPropertiesBridge>(beans, Optional.<FeatureAccessor>absent());
    }

    @Override
    public JiraPropertiesBridge get()
    {
        // The version is read on every call, not once at construction, so the choice follows
        // whatever the accessor reports at call time.
        final Version apiVersion = versionAccessor.getVersion();

        final Optional<JiraPropertiesBridge> supportedBridge = bridgeManager.getSupportedBridge(apiVersion);
        if (supportedBridge.isPresent())
        {
            final JiraPropertiesBridge bridge = supportedBridge.get();
            LOGGER.debug(String.format("Bridge implementation %s chosen for API version %s.", bridge.getClass(), apiVersion.toString()));
            return bridge;
        }
        else
        {
            LOGGER.warn(String.format("No bridge implementation for %s available for API version %s.", JiraPropertiesBridge.class.toString(), apiVersion.toString()));
            throw new NoBridgeAvailableException(apiVersion, JiraPropertiesBridge.class);
        }
    }

    private Collection<JiraPropertiesBridge> getAvailableBridges()
    {
        final Version apiVersion = versionAccessor.getVersion();
        return bridgeManager.getAllVersionCompatibleBridges(apiVersion);
    }
}
