/*
 * Registers, under its full class name, a Spring component that hands JiraVersionAwareSpringProxy
 * the version accessor, the JiraThreadLocalUtilsBridge type and every bean implementing it.
 */
package com.atlassian.rm.common.bridges.jira.threading;

import com.atlassian.rm.common.bridges.jira.JiraVersionAccessor;
import com.atlassian.rm.common.bridges.jira.JiraVersionAwareSpringProxy;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * Routes each call to the {@link JiraThreadLocalUtilsBridge} bridge that supports the running host version.
 */
@Component ("com.atlassian.rm.common.bridges.jira.threading.JiraThreadLocalUtilsBridgeProxy")
public class JiraThreadLocalUtilsBridgeProxy extends JiraVersionAwareSpringProxy<JiraThreadLocalUtilsBridge>
{
    // The list arrives with each JiraThreadLocalUtilsBridge bean Spring knows; selecting one for
    // the running host is left to the superclass.
    @Autowired
    public JiraThreadLocalUtilsBridgeProxy(final JiraVersionAccessor jiraVersionAccessor, final List<JiraThreadLocalUtilsBridge> beans)
    {
        super(jiraVersionAccessor, JiraThreadLocalUtilsBridge.class, beans);
    }
}
