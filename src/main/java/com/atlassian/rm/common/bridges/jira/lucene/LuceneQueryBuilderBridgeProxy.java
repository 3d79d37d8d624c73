/*
 * Spring component that gathers each JQL-to-index-query bridge and hands them, with the version
 * accessor, to the version-aware proxy base.
 */
package com.atlassian.rm.common.bridges.jira.lucene;

import com.atlassian.rm.common.bridges.jira.JiraVersionAccessor;
import com.atlassian.rm.common.bridges.jira.JiraVersionAwareSpringProxy;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * Routes each call to the {@link LuceneQueryBuilderBridge} bridge that supports the running host version.
 */
@Component ("com.atlassian.rm.common.bridges.jira.lucene.LuceneQueryBuilderBridgeProxy")
public class LuceneQueryBuilderBridgeProxy extends JiraVersionAwareSpringProxy<LuceneQueryBuilderBridge>
{
    // Spring injects all LuceneQueryBuilderBridge beans as the list.
    @Autowired
    public LuceneQueryBuilderBridgeProxy(final JiraVersionAccessor jiraVersionAccessor, final List<LuceneQueryBuilderBridge> beans)
    {
        // The Class argument gives the base the bridge type, which the type parameter alone does
        // not keep at run time.
        super(jiraVersionAccessor, LuceneQueryBuilderBridge.class, beans);
    }
}
