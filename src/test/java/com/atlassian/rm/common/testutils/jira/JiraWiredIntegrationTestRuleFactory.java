/*
 * Builds the per-class, per-method and REST rules used by wired integration tests. The factory is
 * a Spring component that receives the Jira and agile bridge proxies, the feature wrapper and the
 * tenant provider through its constructor. Every create call builds a new rule from these shared
 * collaborators. Class and method rules get the full set, while the REST rule needs only a URL
 * prefix and the tenant provider. Each createClassRule call therefore also starts a fresh
 * key-value store.
 */
package com.atlassian.rm.common.testutils.jira;

import com.atlassian.rm.common.bridges.agile.customfields.AgileCustomFieldsServiceBridgeProxy;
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
import com.atlassian.rm.common.testutils.wired.TeamManagementAvailabilityChecker;
import com.atlassian.rm.common.testutils.wired.WiredIntegrationTestClassRule;
import com.atlassian.rm.common.testutils.wired.WiredIntegrationTestMethodRule;
import com.atlassian.rm.common.testutils.wired.WiredIntegrationTestRestRule;
import com.atlassian.rm.common.testutils.wired.WiredIntegrationTestRuleFactory;
import com.atlassian.tenant.api.TenantContextProvider;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.ApplicationContext;
import org.springframework.stereotype.Component;

/**
 * The bean is registered under its fully qualified class name.
 */
@Component("com.atlassian.rm.common.testutils.jira.JiraWiredIntegrationTestRuleFactory")
public class JiraWiredIntegrationTestRuleFactory implements WiredIntegrationTestRuleFactory
{
    private final ApplicationContext springContext;
    private final JiraVersionAccessor jiraVersionAccessor;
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
    private final TenantContextProvider tenantContextProvider;

    /**
     * The checker is optional: with no matching bean the field stays null and the rules are built
     * with a null checker. Field injection happens after the constructor, so the field is read
     * only when a rule is created.
     */
    @Autowired(required = false)
    private TeamManagementAvailabilityChecker teamManagementAvailabilityChecker;

    /**
     * All other collaborators are required and set through the constructor, so the factory cannot
     * be built without them.
     */
    @Autowired
    JiraWiredIntegrationTestRuleFactory(final ApplicationContext springContext,
                                        final JiraVersionAccessor jiraVersionAccessor,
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
                                        final FeatureAwareExecuteWrapper featureAwareExecuteWrapper,
                                        final TenantContextProvider tenantContextProvider)
    {
        this.springContext = springContext;
        this.jiraVersionAccessor = jiraVersionAccessor;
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
        this.featureAwareExecuteWrapper = featureAwareExecuteWrapper;
        this.tenantContextProvider = tenantContextProvider;
    }

    @Override
    public WiredIntegrationTestMethodRule createMethodRule()
    {
        // The checker is passed before the cache proxy here, matching the method rule's parameter
        // order.
        return new JiraWiredIntegrationTestMethodRule(springContext, jiraVersionAccessor, loginServiceBridgeProxy,
                agileProjectServiceBridgeProxy, projectServiceBridgeProxy, versionManagerBridgeProxy,
                userServiceBridgeProxy, issueServiceBridgeProxy, searchServiceBridgeProxy,
                agileCustomFieldsServiceBridgeProxy, customFieldHelperBridgeProxy, subtaskManagerBridgeProxy,
                teamManagementAvailabilityChecker, cacheClearingBridgeProxy, featureAwareExecuteWrapper
        );
    }

    @Override
    public WiredIntegrationTestClassRule createClassRule()
    {
        // The cache proxy comes before the checker here, matching the class rule's own
        // constructor, which is the reverse of the method rule's order.
        return new JiraWiredIntegrationTestClassRule(springContext, jiraVersionAccessor, loginServiceBridgeProxy,
                agileProjectServiceBridgeProxy, projectServiceBridgeProxy, versionManagerBridgeProxy,
                userServiceBridgeProxy, issueServiceBridgeProxy, searchServiceBridgeProxy,
                agileCustomFieldsServiceBridgeProxy, customFieldHelperBridgeProxy, subtaskManagerBridgeProxy,
                cacheClearingBridgeProxy, teamManagementAvailabilityChecker, featureAwareExecuteWrapper);
    }

    @Override
    public WiredIntegrationTestRestRule createRestMethodRule(String url)
    {
        // The URL prefix is fixed per rule and joined in front of the path given to each get or
        // post call.
        return new JiraWiredIntegrationTestRestRule(url, tenantContextProvider);
    }
}
