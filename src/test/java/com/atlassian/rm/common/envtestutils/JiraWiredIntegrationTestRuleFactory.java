/*
 * Spring component that gathers the bridge proxies, the Jira version accessor, the feature wrapper
 * and the Spring context, and passes them into each method or class rule it builds. Each
 * createMethodRule or createClassRule call returns a new rule, so state such as the class rule's
 * key-value store is not shared between calls. The rules all receive the same dependency instances
 * held here. The team management checker is optional and is injected into a field instead of
 * through the constructor.
 */
package com.atlassian.rm.common.envtestutils;

import com.atlassian.rm.common.bridges.agile.customfields.AgileCustomFieldsServiceBridgeProxy;
import com.atlassian.rm.common.bridges.agile.license.AgileLicenseServiceBridgeProxy;
import com.atlassian.rm.common.bridges.agile.project.AgileProjectServiceBridgeProxy;
import com.atlassian.rm.common.bridges.jira.JiraVersionAccessor;
import com.atlassian.rm.common.bridges.jira.cache.CacheClearingBridgeProxy;
import com.atlassian.rm.common.bridges.jira.issue.IssueServiceBridgeProxy;
import com.atlassian.rm.common.bridges.jira.issue.SubtaskManagerBridgeProxy;
import com.atlassian.rm.common.bridges.jira.issue.fields.CustomFieldHelperBridgeProxy;
import com.atlassian.rm.common.bridges.jira.login.LoginServiceBridgeProxy;
import com.atlassian.rm.common.bridges.jira.project.ProjectServiceBridgeProxy;
import com.atlassian.rm.common.bridges.jira.project.version.VersionManagerBridgeProxy;
import com.atlassian.rm.common.bridges.jira.search.SearchServiceBridgeProxy;
import com.atlassian.rm.common.bridges.jira.user.UserServiceBridgeProxy;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.ApplicationContext;
import org.springframework.stereotype.Component;

/**
 * The explicit bean name registers the factory under its fully qualified class name instead of the
 * default name Spring would derive.
 */
@Component ("com.atlassian.rm.common.envtestutils.JiraWiredIntegrationTestRuleFactory")
public class JiraWiredIntegrationTestRuleFactory
        implements WiredIntegrationTestRuleFactory
{

    // These final fields are only read to pass on to the rules; none is changed after
    // construction.
    private final ApplicationContext springContext;
    private final JiraVersionAccessor jiraVersionAccessor;
    private final AgileLicenseServiceBridgeProxy agileLicenseBridgeProxy;
    private final LoginServiceBridgeProxy loginServiceBridgeProxy;
    private final AgileProjectServiceBridgeProxy agileProjectServiceBridgeProxy;
    private final ProjectServiceBridgeProxy projectServiceBridgeProxy;
    private final VersionManagerBridgeProxy versionManagerBridgeProxy;
    private final UserServiceBridgeProxy userServiceBridgeProxy;
    private final IssueServiceBridgeProxy issueServiceBridgeProxy;
    private final SearchServiceBridgeProxy searchServiceBridgeProxy;
    private final AgileCustomFieldsServiceBridgeProxy agileCustomFieldsServiceBridgeProxy;
    private final CustomFieldHelperBridgeProxy customFieldHelperBridgeProxy;
    private final SubtaskManagerBridgeProxy subtaskManagerBridgeProxy;
    private final CacheClearingBridgeProxy cacheClearingBridgeProxy;

    private final FeatureAwareExecuteWrapper featureAwareExecuteWrapper;

    // With required=false Spring leaves this null when no TeamManagementAvailabilityChecker bean
    // exists. It is set after the constructor runs, and rules built from it in that case receive
    // null.
    @Autowired(required = false)
    private TeamManagementAvailabilityChecker teamManagementAvailabilityChecker;

    // Constructor injection with the default required setting: every parameter here must resolve
    // to a bean, or Spring cannot create the factory.
    @Autowired
    JiraWiredIntegrationTestRuleFactory(
            final ApplicationContext springContext,
            final JiraVersionAccessor jiraVersionAccessor,
            final AgileLicenseServiceBridgeProxy agileLicenseBridgeProxy,
            final LoginServiceBridgeProxy loginServiceBridgeProxy,
            final AgileProjectServiceBridgeProxy agileProjectServiceBridgeProxy,
            final ProjectServiceBridgeProxy projectServiceBridgeProxy,
            final VersionManagerBridgeProxy versionManagerBridgeProxy,
            final UserServiceBridgeProxy userServiceBridgeProxy,
            final IssueServiceBridgeProxy issueServiceBridgeProxy,
            final SearchServiceBridgeProxy searchServiceBridgeProxy,
            final AgileCustomFieldsServiceBridgeProxy agileCustomFieldsServiceBridgeProxy,
            final CustomFieldHelperBridgeProxy customFieldHelperBridgeProxy,
            final SubtaskManagerBridgeProxy subtaskManagerBridgeProxy,
            final CacheClearingBridgeProxy cacheClearingBridgeProxy,
            final FeatureAwareExecuteWrapper featureAwareExecuteWrapper)
    {
        this.springContext = springContext;
        this.jiraVersionAccessor = jiraVersionAccessor;
        this.agileLicenseBridgeProxy = agileLicenseBridgeProxy;
        this.loginServiceBridgeProxy = loginServiceBridgeProxy;
        this.agileProjectServiceBridgeProxy = agileProjectServiceBridgeProxy;
        this.projectServiceBridgeProxy = projectServiceBridgeProxy;
        this.versionManagerBridgeProxy = versionManagerBridgeProxy;
        this.userServiceBridgeProxy = userServiceBridgeProxy;
        this.issueServiceBridgeProxy = issueServiceBridgeProxy;
        this.searchServiceBridgeProxy = searchServiceBridgeProxy;
        this.agileCustomFieldsServiceBridgeProxy = agileCustomFieldsServiceBridgeProxy;
        this.customFieldHelperBridgeProxy = customFieldHelperBridgeProxy;
        this.subtaskManagerBridgeProxy = subtaskManagerBridgeProxy;
        this.cacheClearingBridgeProxy = cacheClearingBridgeProxy;
        // One wrapper instance is shared by every rule this factory creates.
        this.featureAwareExecuteWrapper = featureAwareExecuteWrapper;
    }

    @Override
    public WiredIntegrationTestMethodRule createMethodRule()
    {
        // The method rule's constructor takes teamManagementAvailabilityChecker before
        // cacheClearingBridgeProxy, and this call follows that order. The two types differ, so
        // swapping them would fail to compile rather than mix them up silently.
        return new JiraWiredIntegrationTestMethodRule(springContext, jiraVersionAccessor, agileLicenseBridgeProxy,
                loginServiceBridgeProxy, agileProjectServiceBridgeProxy, projectServiceBridgeProxy,
                versionManagerBridgeProxy, userServiceBridgeProxy, issueServiceBridgeProxy, searchServiceBridgeProxy,
                agileCustomFieldsServiceBridgeProxy, customFieldHelperBridgeProxy, subtaskManagerBridgeProxy,
                teamManagementAvailabilityChecker, cacheClearingBridgeProxy, featureAwareExecuteWrapper);
    }

    @Override
    public WiredIntegrationTestClassRule createClassRule()
    {
        // The class rule's constructor takes the same two arguments in the opposite order,
        // cacheClearingBridgeProxy first, and this call matches it. A new rule per call also means
        // a fresh key-value store per class rule.
        return new JiraWiredIntegrationTestClassRule(springContext, jiraVersionAccessor, agileLicenseBridgeProxy,
                loginServiceBridgeProxy, agileProjectServiceBridgeProxy, projectServiceBridgeProxy,
                versionManagerBridgeProxy, userServiceBridgeProxy, issueServiceBridgeProxy, searchServiceBridgeProxy,
                agileCustomFieldsServiceBridgeProxy, customFieldHelperBridgeProxy, subtaskManagerBridgeProxy,
                cacheClearingBridgeProxy, teamManagementAvailabilityChecker, featureAwareExecuteWrapper);
    }
}
