/*
 * Spring component wiring the CustomFieldHelperBridge implementations and the host version
 * accessor into the version-aware base class.
 */
package com.atlassian.rm.common.bridges.jira.issue.fields;

import com.atlassian.rm.common.bridges.jira.JiraVersionAccessor;
import com.atlassian.rm.common.bridges.jira.JiraVersionAwareSpringProxy;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * Routes each call to the {@link CustomFieldHelperBridge} bridge that supports the running host version.
 */
@Component ("com.atlassian.rm.common.bridges.jira.issue.fields.CustomFieldHelperBridgeProxy")
public class CustomFieldHelperBridgeProxy extends JiraVersionAwareSpringProxy<CustomFieldHelperBridge>
{
    // Constructor injection: Spring resolves the accessor and fills the list with every bean that
    // implements the bridge.
    @Autowired
    public CustomFieldHelperBridgeProxy(final JiraVersionAccessor jiraVersionAccessor, final List<CustomFieldHelperBridge> beans)
    {
        // The interface class is passed explicitly, because the erased type argument is not a
        // value the base class can read.
        super(jiraVersionAccessor, CustomFieldHelperBridge.class, beans);
    }
}
