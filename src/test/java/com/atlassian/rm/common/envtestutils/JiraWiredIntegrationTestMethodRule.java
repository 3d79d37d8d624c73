/*
 * Wraps each test method so that it runs against prepared Jira data and is cleaned up afterwards.
 * apply returns a Statement that checks the method's requirements and passes its feature
 * annotations and a callback to FeatureAwareExecuteWrapper, and the callback leads to
 * evaluateInternal. There the caches are cleared, the @Projects projects are set up as admin, the
 * instance's @WiredBefore methods run, the user chosen for the method is logged in, and the test
 * runs. The finally block runs the @WiredAfter methods and deletes the projects as admin. Unlike
 * the class rule, it works on the test instance and does no user or license setup.
 */
package com.atlassian.rm.common.envtestutils;

import com.atlassian.pocketknife.api.logging.Log;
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
import com.atlassian.rm.common.envtestutils.annotations.FeatureRequirements;
import com.atlassian.rm.common.envtestutils.annotations.Projects;
import com.atlassian.rm.common.envtestutils.annotations.WiredAfter;
import com.atlassian.rm.common.envtestutils.annotations.WiredBefore;
import com.atlassian.rm.common.envtestutils.annotations.WithFeatures;
import com.google.common.base.Optional;

import java.lang.reflect.Method;
import java.util.List;

import org.junit.Assume;
import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.Statement;
import org.springframework.context.ApplicationContext;

public class JiraWiredIntegrationTestMethodRule
        extends BaseJiraWiredIntegrationTestRule
        implements WiredIntegrationTestMethodRule
{
    private static final Log LOGGER = Log.with(JiraWiredIntegrationTestMethodRule.class);

    private final ApplicationContext springContext;
    private final FeatureAwareExecuteWrapper featureAwareExecuteWrapper;

    JiraWiredIntegrationTestMethodRule(
            final ApplicationContext springContext, final JiraVersionAccessor jiraVersionAccessor,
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
            final TeamManagementAvailabilityChecker teamManagementAvailabilityChecker,
            final CacheClearingBridgeProxy cacheClearingBridgeProxy,
            final FeatureAwareExecuteWrapper featureAwareExecuteWrapper)
    {
        super(springContext, jiraVersionAccessor, agileLicenseBridgeProxy, loginServiceBridgeProxy,
                agileProjectServiceBridgeProxy, projectServiceBridgeProxy,
                versionManagerBridgeProxy, userServiceBridgeProxy, issueServiceBridgeProxy, searchServiceBridgeProxy,
                agileCustomFieldsServiceBridgeProxy, customFieldHelperBridgeProxy, subtaskManagerBridgeProxy, cacheClearingBridgeProxy, teamManagementAvailabilityChecker);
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
                // Requirements are checked on the reflected Method rather than a Description. When
                // they are unmet, JUnit skips the test before the wrapper, setup or cleanup run.
                Assume.assumeTrue(areRequirementsMet(frameworkMethod.getMethod()));

                // Read from the method only; either annotation is null when the method lacks it.
                WithFeatures featureAnnotation = frameworkMethod.getAnnotation(WithFeatures.class);
                FeatureRequirements featureRequirements = frameworkMethod.getAnnotation(FeatureRequirements.class);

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

    private void evaluateInternal(final Statement statement, final FrameworkMethod frameworkMethod, final Object instance) throws Throwable
    {
        Projects projects = frameworkMethod.getAnnotation(Projects.class);
        // Looked up on the runtime class of the test instance, which may be a subclass of the
        // class that declares the test method.
        List<Method> beforeMethods = getMethods(instance.getClass(), WiredBefore.class);
        List<Method> afterMethods = getMethods(instance.getClass(), WiredAfter.class);

        try
        {
            // Cache clearing and project setup sit inside the try, so a failure in either still
            // triggers the after-methods and project deletion in the finally block.
            clearJiraCaches();
            
            getLoginManager().loginAsAdmin();
            setUpProjects(projects);

            // Run the methods that were defined to run before the test, then log in for the test and run it
            runMethods(beforeMethods, Optional.of(instance));
            // The switch comes after the before-methods, which therefore run as admin, while the
            // test body runs as the user loginFor picks for this method.
            getLoginManager().loginFor(frameworkMethod.getMethod());

            statement.evaluate();
        }
        finally
        {
            try
            {
                // The same instance the test ran on is passed, so after-methods see any state the
                // test left in its fields.
                runMethods(afterMethods, Optional.of(instance));
            }
            catch (Exception ex)
            {
                // Only Exception is caught here, so a failing after-method is logged and printed
                // while the admin login and project deletion still happen.
                LOGGER.errorDebug(ex, "Exception during @WiredAfter method");
                ex.printStackTrace();
            }
            // The test and after-methods may have run as another user, so admin is logged in again
            // before the projects are deleted.
            getLoginManager().loginAsAdmin();
            deleteProjects();
        }
    }
}
