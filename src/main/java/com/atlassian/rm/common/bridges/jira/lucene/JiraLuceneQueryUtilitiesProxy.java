/*
 * Spring bean that collects every JiraLuceneQueryUtilities implementation and hands them, with the
 * host-version accessor, to the version-aware proxy base.
 */
package com.atlassian.rm.common.bridges.jira.lucene;

import com.atlassian.rm.common.bridges.jira.JiraVersionAccessor;
import com.atlassian.rm.common.bridges.jira.JiraVersionAwareSpringProxy;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * Routes each call to the {@link JiraLuceneQueryUtilities} bridge that supports the running host version.
 */
@Component ("com.atlassian.rm.common.bridges.jira.lucene.JiraLuceneQueryUtilitiesProxy")
public class JiraLuceneQueryUtilitiesProxy extends JiraVersionAwareSpringProxy<JiraLuceneQueryUtilities>
{
    // Spring injects the list with all beans implementing the query utilities interface.
    @Autowired
    public JiraLuceneQueryUtilitiesProxy(final JiraVersionAccessor jiraVersionAccessor, final List<JiraLuceneQueryUtilities> beans)
    {
        // The Class object carries the interface type that the base works with at run time.
        super(jiraVersionAccessor, JiraLuceneQueryUtilities.class, beans);
    }
}
