/*
 * Tags the current request thread for MAU event tracking by delegating to the bridge's MAU event
 * service; the class holds only the injected proxy.
 */
package com.alnono.roadmap.jira.common.components.extension.mau;

import com.atlassian.rm.common.bridges.jira.event.mau.MauEventServiceBridgeProxy;
import com.alnono.roadmap.common.extensions.mau.MauTrackingExtension;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class JiraMauTrackingExtension implements MauTrackingExtension
{

    private final MauEventServiceBridgeProxy mauEventServiceBridgeProxy;

    @Autowired
    public JiraMauTrackingExtension(MauEventServiceBridgeProxy mauEventServiceBridgeProxy)
    {
        this.mauEventServiceBridgeProxy = mauEventServiceBridgeProxy;
    }


    /**
     * The tag is set for the calling thread, so this must run on the thread that serves the
     * request.
     */
    public void tagCurrentRequest()
    {
        mauEventServiceBridgeProxy.get().setPortfolioApplicationForCurrentThread();
    }
}
