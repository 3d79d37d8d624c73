/*
 * Implements the monthly-active-user tracking service as a Spring component that delegates to the
 * host's MAU event service, reached through an injected bridge proxy.
 */
package com.atlassian.rm.common.env.analytics;

import com.atlassian.rm.common.bridges.jira.event.mau.MauEventServiceBridgeProxy;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * Counts the current request towards the plug-in's monthly active users in the host.
 */
@Component("com.atlassian.rm.common.env.analytics.JiraMauTrackingService")
class JiraMauTrackingService implements EnvironmentMauTrackingService
{
    private final MauEventServiceBridgeProxy mauEventServiceBridgeProxy;

    @Autowired
    JiraMauTrackingService(final MauEventServiceBridgeProxy mauEventServiceBridgeProxy)
    {
        this.mauEventServiceBridgeProxy = mauEventServiceBridgeProxy;
    }

    @Override
    public void tagCurrentRequest()
    {
        // The bridge is fetched from the proxy on every call rather than kept in a field, and its
        // call tags the current thread's request.
        mauEventServiceBridgeProxy.get().setPortfolioApplicationForCurrentThread();
    }
}
