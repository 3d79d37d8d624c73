/*
 * Collects the index date conversion bridges and passes them, with the host-version accessor, to
 * the JiraVersionAwareSpringProxy base class.
 */
package com.atlassian.rm.common.bridges.jira.lucene;

import com.atlassian.rm.common.bridges.jira.JiraVersionAccessor;
import com.atlassian.rm.common.bridges.jira.JiraVersionAwareSpringProxy;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * Routes each call to the {@link LuceneDateUtilsBridge} bridge that supports the running host version.
 */
@Component ("com.atlassian.rm.common.bridges.jira.lucene.LuceneDateUtilsBridgeProxy")
public class LuceneDateUtilsBridgeProxy extends JiraVersionAwareSpringProxy<LuceneDateUtilsBridge>
{
    // The list is every LuceneDateUtilsBridge bean Spring finds.
    @Autowired
    public LuceneDateUtilsBridgeProxy(final JiraVersionAccessor jiraVersionAccessor, final List<LuceneDateUtilsBridge> beans)
    {
        // Java requires the super call first, and the interface's Class supplies the erased type
        // argument.
        super(jiraVersionAccessor, LuceneDateUtilsBridge.class, beans);
    }
}
