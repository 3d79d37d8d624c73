/*
 * Wraps a whole JUnit test class so that it runs against prepared Jira data and cleans up
 * afterwards. apply returns a Statement that first checks the class's requirements. It then hands
 * the feature annotations and a callback to FeatureAwareExecuteWrapper, and the callback reaches
 * evaluateInternal. That method clears caches, creates the NON_ADMIN user, turns off the agile
 * license check, sets up the annotated projects as admin and runs the @WiredBeforeClass methods
 * before the class's tests. Nested finally blocks then undo these steps in reverse order. store
 * and get give tests a map that lasts as long as one rule instance.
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
import com.atlassian.rm.common.envtestutils.annotations.WiredAfterClass;
import com.atlassian.rm.common.envtestutils.annotations.WiredBeforeClass;
import com.atlassian.rm.common.envtestutils.annotations.WithFeatures;
import com.google.common.base.Optional;
import com.google.common.collect.Maps;

import java.lang.reflect.Method;
import java.util.List;
import java.util.Map;

import org.junit.Assume;
import org.junit.runner.Description;
import org.junit.runners.model.Statement;
import org.springframework.context.ApplicationContext;

public class JiraWiredIntegrationTestClassRule
        extends BaseJiraWiredIntegrationTestRule
        implements WiredIntegrationTestClassRule
{
    /**
     * Takes the class's feature annotations and a callback; evaluateInternal is reached only
     * through it.
     */
    private final FeatureAwareExecuteWrapper featureAwareExecuteWrapper;
    /**
     * Backs store and get. It is a plain HashMap created per rule instance, so a repeated key
     * overwrites the old value, a null key is allowed, and one class rule never sees another's
     * values.
     */
    private final Map<String, Object> keyValueStore;
    private static final Log LOGGER = Log.with(JiraWiredIntegrationTestClassRule.class);

    JiraWiredIntegrationTestClassRule(final ApplicationContext springContext, final JiraVersionAccessor jiraVersionAccessor, final AgileLicenseServiceBridgeProxy agileLicenseBridgeProxy,
                                      final LoginServiceBridgeProxy loginServiceBridgeProxy, final AgileProjectServiceBridgeProxy agileProjectServiceBridgeProxy, final ProjectServiceBridgeProxy projectServiceBridgeProxy,
                                      final VersionManagerBridgeProxy versionManagerBridgeProxy, final UserServiceBridgeProxy userServiceBridgeProxy, final IssueServiceBridgeProxy issueServiceBridgeProxy,
                                      final SearchServiceBridgeProxy searchServiceBridgeProxy, final AgileCustomFieldsServiceBridgeProxy agileCustomFieldsServiceBridgeProxy,
                                      final CustomFieldHelperBridgeProxy customFieldHelperBridgeProxy, final SubtaskManagerBridgeProxy subtaskManagerBridgeProxy,
                                      final CacheClearingBridgeProxy cacheClearingBridgeProxy,
                                      final TeamManagementAvailabilityChecker teamManagementAvailabilityChecker,
                                      final FeatureAwareExecuteWrapper featureAwareExecuteWrapper)
    {
        super(springContext, jiraVersionAccessor, agileLicenseBridgeProxy, loginServiceBridgeProxy, agileProjectServiceBridgeProxy, projectServiceBridgeProxy, versionManagerBridgeProxy, userServiceBridgeProxy, issueServiceBridgeProxy, searchServiceBridgeProxy, agileCustomFieldsServiceBridgeProxy, customFieldHelperBridgeProxy, subtaskManagerBridgeProxy, cacheClearingBridgeProxy, teamManagementAvailabilityChecker);
        this.featureAwareExecuteWrapper = featureAwareExecuteWrapper;
        keyValueStore = Maps.newHashMap();
    }

    @Override
    public Statement apply(final Statement base, final Description description)
    {
        return new Statement()
        {
            @Override
            public void evaluate() throws Throwable
            {
                // When the requirements are not met, assumeTrue throws an assumption failure and
                // JUnit reports the class as skipped, so no wrapper call, setup or cleanup
                // happens.
                Assume.assumeTrue(areRequirementsMet(description));

                // Either annotation is null when the test class lacks it, and that null is passed
                // to the wrapper as it is.
                WithFeatures featureAnnotation = description.getAnnotation(WithFeatures.class);
                FeatureRequirements featureRequirements = description.getAnnotation(FeatureRequirements.class);

                 featureAwareExecuteWrapper.evaluate(featureAnnotation, featureRequirements, new FeatureAwareExecuteWrapper.ExecuteCallback()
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

    private void evaluateInternal(Statement base, Description description) throws Throwable
    {

        Projects projects = description.getAnnotation(Projects.class);

        // The Description carries only the class name, so the class is loaded through this rule's
        // class loader to find its annotated methods by reflection. A name that cannot be loaded
        // throws before any setup happens.
        Class<?> testClass = getClass().getClassLoader().loadClass(description.getClassName());
        List<Method> beforeMethods = getMethods(testClass, WiredBeforeClass.class);
        List<Method> afterMethods = getMethods(testClass, WiredAfterClass.class);

        try
        {
            // Runs before the user is created, so a failure here still reaches the outer finally,
            // which then tries to delete a user that may not exist; that failure is only logged.
            clearJiraCaches();

            // Created outside the inner try: if this throws, the license toggle, project setup and
            // before-methods are skipped, but the outer finally still attempts the deletion.
            getUserUtils().createUser(User.NON_ADMIN);

            try
            {
                // The inner finally re-enables the check, so the license state is restored even
                // when project setup, a before-method or a test throws.
                disableAgileLicenseCheck();

                getLoginManager().loginAsAdmin();
                setUpProjects(projects);

                // Run the methods that were defined to run before the test, and then run the test (base)
                runMethods(beforeMethods, Optional.<Object>absent());

                base.evaluate();
            }
            finally
            {
                try
                {
                    // No instance is passed because a class rule runs before any test object
                    // exists.
                    runMethods(afterMethods, Optional.<Object>absent());
                }
                catch (Exception ex)
                {
                    // Only Exception is caught here, so a failing after-method is logged and
                    // printed while the admin login, project deletion and license re-enabling
                    // still run.
                    LOGGER.errorDebug(ex, "Exception during @WiredAfterClass method");
                    ex.printStackTrace();
                }
                // The before-methods, the tests or the after-methods may have left another user
                // logged in, so admin is logged in again before the projects are deleted.
                getLoginManager().loginAsAdmin();
                deleteProjects();
                //enable agile licensing
                enableAgileLicenseCheck();
            }
        }
        finally
        {
            try
            {
                // Runs even when setup or the inner cleanup throws. Any exception from the
                // deletion is logged and swallowed so it cannot replace the test's own failure.
                getUserUtils().deleteUser(User.NON_ADMIN);
            }
            catch (Exception ex)
            {
                LOGGER.errorDebug(ex, "Failed to delete NON_ADMIN user.");
            }
        }

    }

    protected void disableAgileLicenseCheck() throws Exception
    {
        // Both toggles do nothing when agile is unavailable, so the pair stays balanced: the check
        // is only re-enabled where it could have been disabled.
        if (getAgileAvailabilityService().isAgileAvailable())
        {
            getAgileLicenseBridgeProxy().get().setCheckEnabled(false);
        }
    }

    protected void enableAgileLicenseCheck() throws Exception
    {
        if (getAgileAvailabilityService().isAgileAvailable())
        {
            getAgileLicenseBridgeProxy().get().setCheckEnabled(true);
        }
    }

    @Override
    public <T> void store(String key, T value)
    {
        keyValueStore.put(key, value);
    }

    @Override
    public <T> T get(String key)
    {
        // Unchecked cast to the type the caller expects. A missing key gives null, and a stored
        // value of another type fails with ClassCastException at the caller's assignment, not
        // here.
        return (T) keyValueStore.get(key);
    }
}
