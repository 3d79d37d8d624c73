/*
 * Collects every JiraDatabaseProvider bean and passes them, with the accessor for the running
 * host's version, to JiraVersionAwareSpringProxy.
 */
package com.atlassian.rm.common.bridges.jira.persistence;

import com.atlassian.rm.common.bridges.jira.JiraVersionAccessor;
import com.atlassian.rm.common.bridges.jira.JiraVersionAwareSpringProxy;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component ("com.atlassian.rm.common.bridges.jira.persistence.JiraDatabaseProviderProxy")
public class JiraDatabaseProviderProxy extends JiraVersionAwareSpringProxy<JiraDatabaseProvider>
{
    // Spring supplies the version accessor and one list entry per provider bean.
    @Autowired
    public JiraDatabaseProviderProxy(final JiraVersionAccessor jiraVersionAccessor, final List<JiraDatabaseProvider> beans)
    {
        // The Class argument gives the base the provider type at run time.
        super(jiraVersionAccessor, JiraDatabaseProvider.class, beans);
    }
}
