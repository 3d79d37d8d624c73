/*
 * Spring component that hands each CustomFieldManagerBridge bean and the host version accessor to
 * the version-aware base class.
 */
package com.atlassian.rm.common.bridges.jira.issue.fields;

import com.atlassian.rm.common.bridges.jira.JiraVersionAccessor;
import com.atlassian.rm.common.bridges.jira.JiraVersionAwareSpringProxy;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * Routes each call to the {@link CustomFieldManagerBridge} bridge that supports the running host version.
 */
@Component ("com.atlassian.rm.common.bridges.jira.issue.fields.CustomFieldManagerBridgeProxy")
public class CustomFieldManagerBridgeProxy extends JiraVersionAwareSpringProxy<CustomFieldManagerBridge>
{
    // Spring calls this constructor with the accessor and a list of all beans of the bridge type.
    @Autowired
    public CustomFieldManagerBridgeProxy(final JiraVersionAccessor jiraVersionAccessor, final List<CustomFieldManagerBridge> beans)
    {
        // The class object gives the base class the bridge type as a runtime value; this class
        // adds no state.
        super(jiraVersionAccessor, CustomFieldManagerBridge.class, beans);
    }
}
