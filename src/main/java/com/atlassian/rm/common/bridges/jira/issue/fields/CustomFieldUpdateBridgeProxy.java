/*
 * Spring component giving the version-aware base class the CustomFieldUpdateBridge implementations
 * and the host version accessor.
 */
package com.atlassian.rm.common.bridges.jira.issue.fields;

import com.atlassian.rm.common.bridges.jira.JiraVersionAccessor;
import com.atlassian.rm.common.bridges.jira.JiraVersionAwareSpringProxy;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * Routes each call to the {@link CustomFieldUpdateBridge} bridge that supports the running host version.
 */
@Component ("com.atlassian.rm.common.bridges.jira.issue.fields.CustomFieldUpdateBridgeProxy")
public class CustomFieldUpdateBridgeProxy extends JiraVersionAwareSpringProxy<CustomFieldUpdateBridge>
{
    // The list holds every bean in the context that implements the bridge, as Spring collects them
    // for a list parameter.
    @Autowired
    public CustomFieldUpdateBridgeProxy(final JiraVersionAccessor jiraVersionAccessor, final List<CustomFieldUpdateBridge> beans)
    {
        // Nothing is stored here; the accessor, the interface class and the beans all go to the
        // base class.
        super(jiraVersionAccessor, CustomFieldUpdateBridge.class, beans);
    }
}
