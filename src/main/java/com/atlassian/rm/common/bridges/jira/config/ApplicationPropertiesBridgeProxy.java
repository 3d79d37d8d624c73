/*
 * Spring component that takes the host-version accessor and every ApplicationPropertiesBridge bean
 * and hands them to JiraVersionAwareSpringProxy, which picks the one for the running host version.
 */
package com.atlassian.rm.common.bridges.jira.config;

import com.atlassian.rm.common.bridges.jira.JiraVersionAccessor;
import com.atlassian.rm.common.bridges.jira.JiraVersionAwareSpringProxy;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * Routes each call to the {@link ApplicationPropertiesBridge} bridge that supports the running host version.
 */
@Component ("com.atlassian.rm.common.bridges.jira.config.ApplicationPropertiesBridgeProxy")
public class ApplicationPropertiesBridgeProxy extends JiraVersionAwareSpringProxy<ApplicationPropertiesBridge>
{
    @Autowired
    public ApplicationPropertiesBridgeProxy(final JiraVersionAccessor jiraVersionAccessor, final List<ApplicationPropertiesBridge> beans)
    {
        // The interface class is passed explicitly, ahead of the beans, since generics are erased
        // at runtime.
        super(jiraVersionAccessor, ApplicationPropertiesBridge.class, beans);
    }
}
