/*
 * Spring component that hands the FeatureManagerBridge implementations to the version-aware base
 * class.
 */
package com.atlassian.rm.common.bridges.jira.features;

import com.atlassian.rm.common.bridges.jira.JiraVersionAccessor;
import com.atlassian.rm.common.bridges.jira.JiraVersionAwareSpringProxy;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * The explicit value makes the bean name the fully qualified class name instead of Spring's
 * default, the decapitalized simple name.
 */
@Component ("com.atlassian.rm.common.bridges.jira.features.FeatureManagerBridgeProxy")
public class FeatureManagerBridgeProxy extends JiraVersionAwareSpringProxy<FeatureManagerBridge>
{
    // Each bean of the bridge type goes into the list.
    @Autowired
    public FeatureManagerBridgeProxy(final JiraVersionAccessor jiraVersionAccessor, final List<FeatureManagerBridge> beans)
    {
        super(jiraVersionAccessor, FeatureManagerBridge.class, beans);
    }
}
