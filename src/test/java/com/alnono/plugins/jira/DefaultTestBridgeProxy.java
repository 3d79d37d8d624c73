/*
 * Spring component that collects every TestBridge bean and hands them, with the JIRA version
 * accessor, to JiraVersionAwareSpringProxy.
 */
package com.alnono.plugins.jira;

import com.atlassian.rm.common.bridges.jira.JiraVersionAccessor;
import com.atlassian.rm.common.bridges.jira.JiraVersionAwareSpringProxy;

import it.bridge.TestBridge;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * Proxy that will call the right TestBridge per JIRA version.
 */
@Component
public class DefaultTestBridgeProxy extends JiraVersionAwareSpringProxy<TestBridge> {

    @Autowired
    protected DefaultTestBridgeProxy(JiraVersionAccessor jiraVersionAccessor, List<TestBridge> beans) {
        // Passing TestBridge.class tells the superclass which interface the proxy stands for.
        super(jiraVersionAccessor, TestBridge.class, beans);
    }

}
