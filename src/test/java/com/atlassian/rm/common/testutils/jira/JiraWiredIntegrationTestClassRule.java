/*
 * Wraps a whole test class in a JUnit class rule that skips the class when its requirements are
 * not met. Otherwise it runs the class inside the feature wrapper's callback, and the callback
 * sets up a shared Jira fixture once before any test and removes it afterwards. The order is
 * fixed: clear caches, create the NON_ADMIN user, log in as admin, create the @Projects projects,
 * run the @WiredBeforeClass methods, then run the class. Teardown runs the @WiredAfterClass
 * methods, logs in as admin again, deletes the projects and finally deletes the user. A
 * string-keyed map gives the class's tests shared state for as long as this rule instance lives.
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
import com.atlassian.rm.common.testutils.wired.User;
import com.atlassian.rm.common.testutils.wired.WiredIntegrationTestClassRule;
import com.atlassian.rm.common.testutils.wired.annotations.FeatureRequirements;
import com.atlassian.rm.common.testutils.wired.annotations.Projects;
import com.atlassian.rm.common.testutils.wired.annotations.WiredAfterClass;
import com.atlassian.rm.common.testutils.wired.annotations.WiredBeforeClass;
import com.atlassian.rm.common.testutils.wired.annotations.WithFeatures;
import com.google.common.base.Optional;
import com.google.common.collect.Maps;

import java.lang.reflect.Method;
import java.util.List;
import java.util.Map;

import org.junit.Assume;
import org.junit.runner.Description;
import org.junit.runners.model.Statement;
import org.springframework.context.ApplicationContext;

public class JiraWiredIntegrationTestClassRule extends BaseJiraWiredIntegrationTestRule implements WiredIntegrationTestClassRule
{

    private final FeatureAwareExecuteWrapper featureAwareExecuteWrapper;
    /**
     * Holds values that tests store and read through store and get; each rule instance starts with
     * an empty map of its own, so values never outlive the rule.
     */
    private final Map<String, Object> keyValueStore;
    private static final Log LOGGER = Log.with(JiraWiredIntegrationTestClassRule.class);

    JiraWiredIntegrationTestClassRule(ApplicationContext springContext,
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
                                      CacheClearingBridgeProxy cacheClearingBridgeProxy,
                                      TeamManagementAvailabilityChecker teamManagementAvailabilityChecker,
                                      FeatureAwareExecuteWrapper featureAwareExecuteWrapper
    )
    {
        super(springContext, jiraVersionAccessor, loginServiceBridgeProxy, agileProjectServiceBridgeProxy, projectServiceBridgeProxy, versionManagerBridgeProxy, userServiceBridgeProxy, issueServiceBridgeProxy, searchServiceBridgeProxy, agileCustomFieldsServiceBridgeProxy, customFieldHelperBridgeProxy, subtaskManagerBridgeProxy, cacheClearingBridgeProxy, teamManagementAvailabilityChecker);
        this.featureAwareExecuteWrapper = featureAwareExecuteWrapper;
        this.keyValueStore = Maps.newHashMap();
    }

    @Override
    public Statement apply(final Statement base, final Description description)
    {
        return new Statement()
        {
            @Override
            public void evaluate() throws Throwable
            {
                // A false result throws JUnit's assumption failure, so the class is reported as
                // skipped and none of the setup below runs.
                Assume.assumeTrue(areRequirementsMet(description));
                final WithFeatures featureAnnotation = description.getAnnotation(WithFeatures.class);
                final FeatureRequirements featureRequirements = description.getAnnotation(FeatureRequirements.class);
                // The annotations may be absent and are passed as null; the fixture work only
                // happens if the wrapper invokes the callback.
                featureAwareExecuteWrapper.evaluate(featureAnnotation, featureRequirements,
                    new FeatureAwareExecuteWrapper.ExecuteCallback()
                    {
                        @Override
                        public void execute() throws Throwable
                        {
                            evaluateInternal(base, description);
                        }
                    });
            }
        };
    }

    private void evaluateInternal(final Statement base,
                                  final Description description) throws Throwable
    {
        final Projects projects = description.getAnnotation(Projects.class);
        // The test class is resolved by name from the Description through this rule's own class
        // loader, because the scan below needs a Class object.
        final Class<?> testClass = getClass().getClassLoader().loadClass(description.getClassName());

        List<Method> beforeMethods = getMethods(testClass, WiredBeforeClass.class);
        List<Method> afterMethods = getMethods(testClass, WiredAfterClass.class);

        // The outer try exists so that the NON_ADMIN user is deleted even when creation, login,
        // project setup or the tests fail.
        try
        {
            clearJiraCaches();

            getUserUtils().createUser(User.NON_ADMIN);

            // The inner try makes sure that once the user exists, the after-class methods run and
            // the projects are deleted whether setup or the tests succeed or throw.
            try
            {
                getLoginManager().loginAsAdmin();

                setUpProjects(projects);

                // No test instance exists at class level, so no receiver object is passed to the
                // before-class methods.
                runMethods(beforeMethods, Optional.<Object> absent());

                base.evaluate();
            }
            finally
            {
                // Exceptions from after-class methods are logged and swallowed so that re-login
                // and project deletion still run and do not replace the test's own failure; Errors
                // are not caught here.
                try
                {
                    runMethods(afterMethods, Optional.<Object> absent());
                }
                catch (Exception ex)
                {
                    LOGGER.errorDebug(ex, "Exception during @WiredAfterClass method");
                    ex.printStackTrace();
                }
                // The method rule logs in as each test method's user, so the session is reset to
                // admin before projects are deleted.
                getLoginManager().loginAsAdmin();
                deleteProjects();
            }
        }
        finally
        {
            try
            {
                // A failure here is only logged, because an exception thrown from a finally block
                // would hide the exception that ended the run.
                getUserUtils().deleteUser(User.NON_ADMIN);
            }
            catch (Exception ex)
            {
                LOGGER.errorDebug(ex, "Failed to delete NON_ADMIN user.");
            }
        }
    }

    /**
     * Later calls with the same key overwrite the earlier value.
     */
    public <T> void store(String key, T value)
    {
        keyValueStore.put(key, value);
    }

    public <T> T get(String key)
    {
        // The cast is unchecked: an absent key yields null, and a T that does not match the stored
        // value fails with ClassCastException at the caller's assignment.
        return (T) keyValueStore.get(key);
    }
}
