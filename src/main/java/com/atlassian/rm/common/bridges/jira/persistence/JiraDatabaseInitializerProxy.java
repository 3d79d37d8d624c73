/*
 * Spring bean that gathers every JiraDatabaseInitializer implementation and hands them, with the
 * host-version accessor, to the version-aware proxy base class.
 */
package com.atlassian.rm.common.bridges.jira.persistence;

import com.atlassian.rm.common.bridges.jira.JiraVersionAccessor;
import com.atlassian.rm.common.bridges.jira.JiraVersionAwareSpringProxy;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * The bean name is the class's full name.
 */
@Component ("com.atlassian.rm.common.bridges.jira.persistence.JiraDatabaseInitializerProxy")
public class JiraDatabaseInitializerProxy extends JiraVersionAwareSpringProxy<JiraDatabaseInitializer>
{
    // Spring injects all initializer beans as the list.
    @Autowired
    public JiraDatabaseInitializerProxy(final JiraVersionAccessor jiraVersionAccessor, final List<JiraDatabaseInitializer> beans)
    {
        super(jiraVersionAccessor, JiraDatabaseInitializer.class, beans);
    }
}
