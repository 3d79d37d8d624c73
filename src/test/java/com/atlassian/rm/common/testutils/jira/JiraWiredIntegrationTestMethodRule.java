/*
 * Wraps each test method in a JUnit method rule that skips the method when its requirements are
 * not met and otherwise builds a per-method Jira fixture. The fixture is built inside the feature
 * wrapper's callback. Setup runs as admin: caches are cleared, the method's @Projects are created
 * and the instance's @WiredBefore methods run. Only then is the session switched to the user
 * chosen for the method, and the test body runs. Teardown always runs the @WiredAfter methods,
 * returns to admin and deletes the projects, so the next test starts from the same state.
 */
package com.atlassian.rm.common.testutils.jira;

import com.atlassian.pocketknife.api.logging.Log;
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
import com.atlassian.rm.common.testutils.wired.WiredIntegrationTestMethodRule;
import com.atlassian.rm.common.testutils.wired.annotations.FeatureRequirements;
import com.atlassian.rm.common.testutils.wired.annotations.Projects;
import com.atlassian.rm.common.testutils.wired.annotations.WiredAfter;
import com.atlassian.rm.common.testutils.wired.annotations.WiredBefore;
import com.atlassian.rm.common.testutils.wired.annotations.WithFeatures;
import com.google.common.base.Optional;

import java.lang.reflect.Method;
import java.util.List;

import org.junit.Assume;
import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.Statement;
import org.springframework.context.ApplicationContext;

public class JiraWiredIntegrationTestMethodRule extends BaseJiraWiredIntegrationTestRule implements WiredIntegrationTestMethodRule
{
    private static final Log LOGGER = Log.with(JiraWiredIntegrationTestMethodRule.class);

    private final ApplicationContext springContext;
    private final FeatureAwareExecuteWrapper featureAwareExecuteWrapper;

    /**
     * The checker comes before the cache proxy in this parameter list, the reverse of the class
     * rule's constructor; the factory passes arguments in this order, so the two lists must be
     * changed together.
     */
    JiraWiredIntegrationTestMethodRule(ApplicationContext springContext,
                                       JiraVersionAccessor jiraVersionAccessor,
                                       LoginServiceBridgeProxy loginServiceBridgeProxy,
                                       AgileProjectServiceBridgeProxy agileProjectServiceBridgeProxy,
                                       ProjectServiceBridgeProxy projectServiceBridgeProxy,
                                       VersionManagerBridgeProxy versionManagerBridgeProxy,
                                       UserServiceBridgeProxy userServiceBridgeProxy,
                                       IssueServiceBridgeProxy issueServiceBridgeProxy,
                                       SearchServiceBridgeProxy searchServiceBridgeProxy,
                                       AgileCustomFieldsServiceBridgeProxy agileCustomFieldsServiceBridgeProxy,
                                       CustomFieldHelperBridgeProxy customFieldHelperBridgeProxy,
                                       SubtaskManagerBridgeProxy subtaskManagerBridgeProxy,
                                       TeamManagementAvailabilityChecker teamManagementAvailabilityChecker,
                                       CacheClearingBridgeProxy cacheClearingBridgeProxy,
                                       FeatureAwareExecuteWrapper featureAwareExecuteWrapper
    )
    {
        super(springContext, jiraVersionAccessor, loginServiceBridgeProxy, agileProjectServiceBridgeProxy,
            projectServiceBridgeProxy, versionManagerBridgeProxy, userServiceBridgeProxy,
            issueServiceBridgeProxy, searchServiceBridgeProxy, agileCustomFieldsServiceBridgeProxy,
            customFieldHelperBridgeProxy, subtaskManagerBridgeProxy, cacheClearingBridgeProxy,
            teamManagementAvailabilityChecker);
        this.springContext = springContext;
        this.featureAwareExecuteWrapper = featureAwareExecuteWrapper;
    }

    @Override
    public Statement apply(final Statement statement, final FrameworkMethod frameworkMethod, final Object instance)
    {
        return new Statement()
        {
            @Override
            public void evaluate() throws Throwable
            {
                // Requirements are checked against the reflected test method, and an unmet one
                // marks only this method as skipped.
                Assume.assumeTrue(areRequirementsMet(frameworkMethod.getMethod()));
                final WithFeatures featureAnnotation = frameworkMethod.getAnnotation(WithFeatures.class);
                final FeatureRequirements featureRequirements = frameworkMethod.getAnnotation(FeatureRequirements.class);
                featureAwareExecuteWrapper.evaluate(featureAnnotation, featureRequirements, new FeatureAwareExecuteWrapper.ExecuteCallback()
                {
                    @Override
                    public void execute() throws Throwable
                    {
                        evaluateInternal(statement, frameworkMethod, instance);
                    }
                });
            }
        };
    }

    private void evaluateInternal(final Statement statement, final FrameworkMethod frameworkMethod, final Object instance)
        throws Throwable
    {
        final Projects projects = frameworkMethod.getAnnotation(Projects.class);
        // Before and after methods are looked up on the runtime class of the test instance, so
        // annotated methods of that class, not just of the declaring type, are considered.
        List<Method> beforeMethods = getMethods(instance.getClass(), WiredBefore.class);
        List<Method> afterMethods = getMethods(instance.getClass(), WiredAfter.class);

        try
        {
            clearJiraCaches();

            // Setup runs as admin so that project creation and the @WiredBefore methods are not
            // limited by the test's own user.
            getLoginManager().loginAsAdmin();

            setUpProjects(projects);

            // The methods receive the actual test instance, so they can set fields that the test
            // body then reads.
            runMethods(beforeMethods, Optional.of(instance));

            // The user switch comes after all setup and right before the body, so only the test
            // itself runs as the user derived from the method.
            getLoginManager().loginFor(frameworkMethod.getMethod());

            statement.evaluate();
        }
        finally
        {
            // After-method exceptions are logged and swallowed so that project deletion still runs
            // and any failure from the test body is the one reported.
            try
            {
                runMethods(afterMethods, Optional.of(instance));
            }
            catch (Exception ex)
            {
                LOGGER.errorDebug(ex, "Exception during @WiredAfter method");
                ex.printStackTrace();
            }
            // The test may have left a non-admin user logged in, so admin is restored before the
            // projects are deleted.
            getLoginManager().loginAsAdmin();
            deleteProjects();
        }
    }
}
