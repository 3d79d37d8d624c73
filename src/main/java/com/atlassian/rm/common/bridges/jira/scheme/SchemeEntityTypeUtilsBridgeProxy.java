/*
 * Declares the Spring component, under its full class name, that hands JiraVersionAwareSpringProxy
 * the version accessor, the SchemeEntityTypeUtilsBridge type and every bean implementing that
 * type.
 */
package com.atlassian.rm.common.bridges.jira.scheme;

import com.atlassian.rm.common.bridges.jira.JiraVersionAccessor;
import com.atlassian.rm.common.bridges.jira.JiraVersionAwareSpringProxy;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * Routes each call to the {@link SchemeEntityTypeUtilsBridge} bridge that supports the running host version.
 */
@Component ("com.atlassian.rm.common.bridges.jira.scheme.SchemeEntityTypeUtilsBridgeProxy")
public class SchemeEntityTypeUtilsBridgeProxy extends JiraVersionAwareSpringProxy<SchemeEntityTypeUtilsBridge>
{
    // All SchemeEntityTypeUtilsBridge beans Spring holds arrive in beans; picking among them
    // happens in the superclass, not here.
    @Autowired
    public SchemeEntityTypeUtilsBridgeProxy(final JiraVersionAccessor jiraVersionAccessor, final List<SchemeEntityTypeUtilsBridge> beans)
    {
        super(jiraVersionAccessor, SchemeEntityTypeUtilsBridge.class, beans);
    }
}
