/*
 * Spring bean that gathers the schema-naming providers and hands them, with the host-version
 * accessor, to the version-aware proxy base.
 */
package com.atlassian.rm.common.bridges.jira.persistence;

import com.atlassian.rm.common.bridges.jira.JiraVersionAccessor;
import com.atlassian.rm.common.bridges.jira.JiraVersionAwareSpringProxy;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component ("com.atlassian.rm.common.bridges.jira.persistence.JiraSchemaProviderProxy")
public class JiraSchemaProviderProxy extends JiraVersionAwareSpringProxy<JiraSchemaProvider>
{
    // The list is every JiraSchemaProvider bean in the context.
    @Autowired
    public JiraSchemaProviderProxy(final JiraVersionAccessor jiraVersionAccessor, final List<JiraSchemaProvider> beans)
    {
        // The Class object supplies the type that the erased type argument cannot.
        super(jiraVersionAccessor, JiraSchemaProvider.class, beans);
    }
}
