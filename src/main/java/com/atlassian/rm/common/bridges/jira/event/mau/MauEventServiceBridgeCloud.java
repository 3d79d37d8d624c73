/*
 * Tags the current thread for MAU events with PortfolioMauApplicationKey.KEY. MauEventService is
 * fetched from ComponentAccessor on each call rather than injected, so the bean has no constructor
 * dependencies.
 */
package com.atlassian.rm.common.bridges.jira.event.mau;

import com.atlassian.jira.component.ComponentAccessor;
import com.atlassian.jira.event.mau.MauApplicationKey;
import com.atlassian.jira.event.mau.MauEventService;
import com.atlassian.pocketknife.api.logging.Log;
import com.atlassian.rm.common.bridges.api.SupportedVersions;

import org.springframework.stereotype.Component;

@Component ("com.atlassian.rm.common.bridges.jira.event.mau.MauEventServiceBridgeCloud")
@SupportedVersions (all = true)
public class MauEventServiceBridgeCloud implements MauEventServiceBridge
{
    private static final Log LOGGER = Log.with(MauEventServiceBridgeCloud.class);

    @Override
    public void setPortfolioApplicationForCurrentThread()
    {
        MauEventService mauEventService = ComponentAccessor.getComponent(MauEventService.class);

        mauEventService.setApplicationForThread(PortfolioMauApplicationKey.KEY);

        LOGGER.debug("Request tagged for Portfolio MAU");
    }

    // Checks that the methods used with reflection still exist
    // Should throw if the method is missing
    @Override
    public void verifyBridgedMethodsAreAvailable() throws NoSuchMethodException
    {
        // Only a public method with exactly this name and a single MauApplicationKey parameter
        // satisfies the lookup. The returned Method is discarded.
        MauEventService.class.getMethod("setApplicationForThread", MauApplicationKey.class);
    }
}
