/*
 * Tags work on the calling thread with the Portfolio application key through MauEventService, then
 * logs the tagging at debug level.
 */
package com.atlassian.rm.common.bridges.jira.event.mau;

import com.atlassian.jira.event.mau.MauEventService;
import com.atlassian.pocketknife.api.logging.Log;
import com.atlassian.rm.common.bridges.api.SupportedVersions;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component ("com.atlassian.rm.common.bridges.jira.event.mau.MauEventServiceBridge812")
@SupportedVersions (all = true)
public class MauEventServiceBridge812
        implements MauEventServiceBridge
{
    private static final Log LOGGER = Log.with(MauEventServiceBridge812.class);

    private final MauEventService mauEventService;

    @Autowired
    public MauEventServiceBridge812(MauEventService mauEventService)
    {
        this.mauEventService = mauEventService;
    }

    @Override
    public void setPortfolioApplicationForCurrentThread()
    {
        // The key is set for the current thread only, so this must be called on the thread that
        // handles the request being tagged.
        mauEventService.setApplicationForThread(PortfolioMauApplicationKey.KEY);
        LOGGER.debug("Request tagged for Portfolio MAU");
    }
}
