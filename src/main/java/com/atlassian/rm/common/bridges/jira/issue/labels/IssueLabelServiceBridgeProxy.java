/*
 * Spring component that collects the IssueLabelServiceBridge beans and passes them, with the host
 * version accessor, to the version-aware base class.
 */
package com.atlassian.rm.common.bridges.jira.issue.labels;

import com.atlassian.rm.common.bridges.jira.JiraVersionAccessor;
import com.atlassian.rm.common.bridges.jira.JiraVersionAwareSpringProxy;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * Routes each call to the {@link IssueLabelServiceBridge} bridge that supports the running host version.
 */
@Component ("com.atlassian.rm.common.bridges.jira.issue.labels.IssueLabelServiceBridgeProxy")
public class IssueLabelServiceBridgeProxy extends JiraVersionAwareSpringProxy<IssueLabelServiceBridge>
{
    // Spring injects the accessor and fills the list with each bean implementing the bridge.
    @Autowired
    public IssueLabelServiceBridgeProxy(final JiraVersionAccessor jiraVersionAccessor, final List<IssueLabelServiceBridge> beans)
    {
        // The bridge's class object is passed because the type argument is erased and cannot be
        // read as a value at run time.
        super(jiraVersionAccessor, IssueLabelServiceBridge.class, beans);
    }
}
