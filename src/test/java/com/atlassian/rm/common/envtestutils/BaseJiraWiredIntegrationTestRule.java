/*
 * Provides the shared machinery for JUnit rules that run tests against a live Jira whose services
 * come from a Spring context. The constructor builds every helper from bridge proxies and
 * ComponentAccessor components and bundles them into one WiredTestUtils, which project definitions
 * later receive. Subclasses use the protected methods in order: check requirement annotations with
 * areRequirementsMet, create projects with setUpProjects, run annotated methods with runMethods,
 * and remove projects with deleteProjects. The two project maps are the state these calls share,
 * so deleteProjects only acts on what the latest setUpProjects stored.
 */
package com.atlassian.rm.common.envtestutils;

import com.atlassian.jira.bc.filter.SearchRequestService;
import com.atlassian.jira.bc.project.ProjectService;
import com.atlassian.jira.bc.projectroles.ProjectRoleService;
import com.atlassian.jira.component.ComponentAccessor;
import com.atlassian.jira.project.Project;
import com.atlassian.jira.user.ApplicationUser;
import com.atlassian.pocketknife.api.logging.Log;
import com.atlassian.rm.common.bridges.agile.availability.AgileAvailabilityService;
import com.atlassian.rm.common.bridges.agile.availability.DefaultAgileAvailabilityService;
import com.atlassian.rm.common.bridges.agile.customfields.AgileCustomFieldsServiceBridgeProxy;
import com.atlassian.rm.common.bridges.agile.license.AgileLicenseServiceBridgeProxy;
import com.atlassian.rm.common.bridges.agile.project.AgileProjectServiceBridgeProxy;
import com.atlassian.rm.common.bridges.api.Version;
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
import com.atlassian.rm.common.envtestutils.annotations.AgileRequirements;
import com.atlassian.rm.common.envtestutils.annotations.JiraRequirements;
import com.atlassian.rm.common.envtestutils.annotations.Projects;
import com.atlassian.rm.common.envtestutils.annotations.TeamManagementRequirements;
import com.atlassian.rm.common.envtestutils.tools.JiraFilterUtils;
import com.atlassian.rm.common.envtestutils.tools.JiraIssueUtils;
import com.atlassian.rm.common.envtestutils.tools.JiraLoginManager;
import com.atlassian.rm.common.envtestutils.tools.JiraProjectRoleUtils;
import com.atlassian.rm.common.envtestutils.tools.JiraProjectUtils;
import com.atlassian.rm.common.envtestutils.tools.JiraSearchUtils;
import com.atlassian.rm.common.envtestutils.tools.JiraUserUtils;
import com.atlassian.rm.common.envtestutils.tools.JiraVersionUtils;
import com.google.common.base.Joiner;
import com.google.common.base.Optional;
import com.google.common.base.Predicate;
import com.google.common.collect.Iterables;
import com.google.common.collect.Lists;
import com.google.common.collect.Maps;
import com.google.common.collect.Sets;

import java.lang.annotation.Annotation;
import java.lang.reflect.Method;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.junit.Assert;
import org.junit.runner.Description;
import org.springframework.beans.factory.config.AutowireCapableBeanFactory;
import org.springframework.context.ApplicationContext;

abstract class BaseJiraWiredIntegrationTestRule<T> implements WiredIntegrationTestRule
{
    private static final Log LOGGER = Log.with(BaseJiraWiredIntegrationTestRule.class);

    private final ApplicationContext springContext;

    private final AgileAvailabilityService agileAvailabilityService;

    private final AgileLicenseServiceBridgeProxy agileLicenseBridgeProxy;

    private final JiraLoginManager loginManager;

    private final JiraUserUtils userUtils;

    private final JiraProjectUtils projectUtils;

    private final WiredTestUtils wiredTestUtils;

    private final JiraVersionAccessor jiraVersionAccessor;

    private final CacheClearingBridgeProxy cacheClearingBridgeProxy;

    private final TeamManagementAvailabilityChecker teamManagementAvailabilityChecker;

    BaseJiraWiredIntegrationTestRule (final ApplicationContext springContext,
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
                                      final TeamManagementAvailabilityChecker teamManagementAvailabilityChecker)
    {
        this.springContext = springContext;
        this.jiraVersionAccessor = jiraVersionAccessor;
        // Unlike most collaborators, the agile availability check is not passed in; it is built
        // here from the plugin accessor.
        this.agileAvailabilityService = new DefaultAgileAvailabilityService(ComponentAccessor.getPluginAccessor());
        this.agileLicenseBridgeProxy = agileLicenseBridgeProxy;
        // This one loginManager instance is also handed to JiraFilterUtils and WiredTestUtils, so
        // they all see the same login state.
        this.loginManager = new JiraLoginManager(ComponentAccessor.getUserManager(), loginServiceBridgeProxy, ComponentAccessor.getJiraAuthenticationContext());
        this.projectUtils = new JiraProjectUtils(agileProjectServiceBridgeProxy, projectServiceBridgeProxy, ComponentAccessor.getComponent(ProjectService.class));
        // These utilities are kept only as locals; after construction they are reachable only
        // through wiredTestUtils.
        JiraProjectRoleUtils projectRoleUtils = new JiraProjectRoleUtils(ComponentAccessor.getComponent(ProjectRoleService.class));
        JiraSearchUtils searchUtils = new JiraSearchUtils(searchServiceBridgeProxy);
        this.userUtils = new JiraUserUtils(userServiceBridgeProxy, ComponentAccessor.getUserManager(), ComponentAccessor.getAvatarService(), ComponentAccessor.getAvatarManager());
        JiraIssueUtils issueUtils = new JiraIssueUtils(ComponentAccessor.getIssueService(), ComponentAccessor.getWorkflowManager(), issueServiceBridgeProxy, agileCustomFieldsServiceBridgeProxy, customFieldHelperBridgeProxy, subtaskManagerBridgeProxy);
        JiraVersionUtils versionUtils = new JiraVersionUtils(ComponentAccessor.getVersionManager(), versionManagerBridgeProxy);
        JiraFilterUtils filterUtils = new JiraFilterUtils(loginManager, ComponentAccessor.getComponent(SearchRequestService.class), searchServiceBridgeProxy);
        this.cacheClearingBridgeProxy = cacheClearingBridgeProxy;
        this.teamManagementAvailabilityChecker = teamManagementAvailabilityChecker;
        // This must run last, because it needs every utility built above; the resulting object is
        // passed to each ProjectDefinition.instantiate and to each cleanup call.
        this.wiredTestUtils = new WiredTestUtils(userUtils, issueUtils, loginManager, projectRoleUtils, projectUtils, searchUtils, versionUtils, filterUtils);
    }

    /**
     * Both maps start empty, so deleteProjects before any setUpProjects deletes nothing;
     * setUpProjects replaces both maps wholesale rather than adding to them.
     */
    private Map<Class<? extends ProjectDefinition>, Project> projectInstances = Maps.newHashMap();

    /**
     * deleteProjects looks this map up with the keys of projectInstances, which come from each
     * bean's getClass(), while keys here are the classes listed in the annotation; they match when
     * createBean returns an instance of exactly the requested class.
     */
    private Map<Class<? extends ProjectDefinition>, ProjectDefinition> projectDefintions = Maps.newHashMap();

    public ApplicationUser getLoggedInUser()
    {
        return loginManager.getLoggedInUser();
    }

    public Project getProject(Class<? extends ProjectDefinition> definitionClass)
    {
        // This returns null for a class that the last setUpProjects call did not list.
        return projectInstances.get(definitionClass);
    }

    public <T extends ProjectDefinition> T getProjectDefinition(Class<T> definitionClass)
    {
        // The unchecked cast holds because the value stored under a class was created from that
        // same class; an unknown class gives null.
        return (T) projectDefintions.get(definitionClass);
    }

    public WiredTestUtils getWiredTestUtils()
    {
        return wiredTestUtils;
    }

    protected AgileAvailabilityService getAgileAvailabilityService()
    {
        return agileAvailabilityService;
    }

    protected AgileLicenseServiceBridgeProxy getAgileLicenseBridgeProxy()
    {
        return agileLicenseBridgeProxy;
    }

    protected JiraLoginManager getLoginManager()
    {
        return loginManager;
    }

    protected JiraUserUtils getUserUtils()
    {
        return userUtils;
    }

    /**
     * Creating each definition through the autowiring bean factory lets Spring inject its
     * dependencies. All definitions are created before any project is instantiated. A null
     * annotation leaves both maps empty, which clears any earlier state.
     */
    protected void setUpProjects(Projects projectDefinitions) throws Exception
    {
        AutowireCapableBeanFactory beanFactory = springContext.getAutowireCapableBeanFactory();
        Map<Class<? extends ProjectDefinition>, Project> projects = Maps.newHashMap();
        Map<Class<? extends ProjectDefinition>, ProjectDefinition> definitionInstances = Maps.newHashMap();
        if (projectDefinitions != null)
        {
            for (Class<? extends ProjectDefinition> definition : projectDefinitions.value())
            {
                ProjectDefinition def = beanFactory.createBean(definition);
                definitionInstances.put(definition, def);
            }
            // Projects are instantiated while iterating a HashMap's values, so they are not
            // created in the order the annotation lists them.
            projects = instantiateProjects(definitionInstances.values());
        }
        // The fields are assigned only after every project was instantiated; if one instantiate
        // call throws, both fields keep their previous contents.
        this.projectInstances = projects;
        this.projectDefintions = definitionInstances;
    }

    /**
     * Each missing annotation counts as met, so a test with none of the three always qualifies.
     * All three checks are evaluated even after one fails, so each can throw independently.
     */
    protected boolean areRequirementsMet(Description description) throws Exception
    {
        AgileRequirements agileRequirements = description.getAnnotation(AgileRequirements.class);
        boolean agileRequirementsMet = isAgileRequirementMet(agileRequirements);

        JiraRequirements jiraRequirements = description.getAnnotation(JiraRequirements.class);
        boolean jiraRequirementsMet = isJiraRequirementMet(jiraRequirements);

        TeamManagementRequirements teamManagementRequirements = description.getAnnotation(TeamManagementRequirements.class);
        boolean teamManagementRequirementsMet = isTeamManagementRequirementMet(teamManagementRequirements);

        return agileRequirementsMet && jiraRequirementsMet && teamManagementRequirementsMet;
    }

    /**
     * Method.getAnnotation reads only the method's own annotations, not those on its declaring
     * class.
     */
    protected boolean areRequirementsMet(Method method) throws Exception
    {
        AgileRequirements agileRequirements = method.getAnnotation(AgileRequirements.class);
        boolean agileRequirementsMet = isAgileRequirementMet(agileRequirements);
        
        JiraRequirements jiraRequirements = method.getAnnotation(JiraRequirements.class);
        boolean jiraRequirementsMet = isJiraRequirementMet(jiraRequirements);

        TeamManagementRequirements teamManagementRequirements = method.getAnnotation(TeamManagementRequirements.class);
        boolean teamManagementRequirementsMet = isTeamManagementRequirementMet(teamManagementRequirements);

        return agileRequirementsMet && jiraRequirementsMet && teamManagementRequirementsMet;
    }

    /**
     * A present annotation with installed() false requires team management to be unavailable, like
     * the agile check, which then asks for the plugin to be absent.
     */
    private boolean isTeamManagementRequirementMet(final TeamManagementRequirements teamManagementRequirements)
    {
        if (teamManagementRequirements == null)
        {
            return true;
        }

        if (teamManagementRequirements.installed())
        {
            // A null checker is treated the same as team management being unavailable.
            if (teamManagementAvailabilityChecker == null || !teamManagementAvailabilityChecker.isAvailable())
            {
                return false;
            }
            // Annotation members can never be null, so Optional.of here always gives two present
            // bounds to the range check.
            Version version = new Version(teamManagementAvailabilityChecker.getVersion());
            if (!version.isInRange(Optional.of(teamManagementRequirements.minVersionInclusive()),
                    Optional.of(teamManagementRequirements.maxVersionExclusive())))
            {
                return false;
            }
            return true;
        }

        // When installed() is false, the requirement holds only if there is no checker or the
        // checker reports unavailable.
        return teamManagementAvailabilityChecker == null || !teamManagementAvailabilityChecker.isAvailable();
    }

    private boolean isAgileRequirementMet(AgileRequirements agileRequirements) throws Exception
    {
        if (agileRequirements == null)
        {
            return true;
        }

        // installed() true demands agile be present and its version in range; false demands agile
        // be absent. Both branches fall through to the license check below.
        if (agileRequirements.installed())
        {
            if (!agileAvailabilityService.isAgileAvailable())
            {
                return false;
            }

            if (!isAgileVersionRequirementMet(agileRequirements))
            {
                return false;
            }
        }
        else
        {
            if (agileAvailabilityService.isAgileAvailable())
            {
                return false;
            }
        }

        // Only the Licensed and Unlicensed constants are checked; any other value of licensed()
        // skips the license query entirely and leaves the result true.
        switch (agileRequirements.licensed())
        {
            case Licensed:
                // The license is read through the bridge on every call, after the availability
                // checks have passed.
                if (!agileLicenseBridgeProxy.get().isLicensed())
                {
                    return false;
                }
                break;
            case Unlicensed:
                if (agileLicenseBridgeProxy.get().isLicensed())
                {
                    return false;
                }
                break;
        }

        return true;
    }

    private boolean isAgileVersionRequirementMet(AgileRequirements agileRequirements) {
        // The version comes as reported by the availability service and is wrapped in Version for
        // the range comparison.
        Version agileVersion = new Version(agileAvailabilityService.getVersion());
        if (!agileVersion.isInRange(Optional.of(agileRequirements.minVersionInclusive()),
                Optional.of(agileRequirements.maxVersionExclusive())))
        {
            return false;
        }
        return true;
    }

    private boolean isJiraRequirementMet(JiraRequirements jiraRequirements) throws Exception
    {
        if (jiraRequirements == null)
        {
            return true;
        }

        // Unlike the agile and team checks, a Jira version is always present, so only the range
        // decides the result.
        Version jiraVersion = jiraVersionAccessor.getVersion();
        return jiraVersion.isInRange(Optional.of(jiraRequirements.minVersionInclusive()), Optional.of(jiraRequirements.maxVersionExclusive()));
    }

    private Map<Class<? extends ProjectDefinition>, Project> instantiateProjects(Iterable<ProjectDefinition> projectDefinitions) throws Exception
    {
        Map<Class<? extends ProjectDefinition>, Project> projects = Maps.newHashMap();
        for (ProjectDefinition projectDefinition : projectDefinitions)
        {
            // The key is the runtime class of the created definition, not the class named in the
            // annotation.
            projects.put(projectDefinition.getClass(), projectDefinition.instantiate(wiredTestUtils));
        }
        return projects;
    }

    /**
     * For each stored project, only definitions implementing DisposableProjectDefinition get a
     * cleanup call. The finally block deletes the project as the admin user even when cleanup
     * throws. After that, the wrapped exception ends the loop, which skips the remaining projects
     * and the final assertion.
     */
    protected void deleteProjects()
    {
        Set<Long> projectKeysToBeDeleted = Sets.newHashSet();
        for (Class<? extends ProjectDefinition> defClazz : projectInstances.keySet())
        {
            try
            {
                // The test is on the map key, which is the definition's runtime class, so
                // subclasses of a disposable definition are cleaned up too.
                if (DisposableProjectDefinition.class.isAssignableFrom(defClazz))
                {
                    DisposableProjectDefinition pDef = (DisposableProjectDefinition) projectDefintions.get(defClazz);
                    pDef.cleanup(wiredTestUtils, projectInstances.get(defClazz));
                }
            }
            catch (Exception ex)
            {
                // Wrapping is needed because cleanup may throw checked exceptions and this method
                // declares none.
                throw new RuntimeException(ex);
            }
            finally
            {
                // The id is captured before deletion so the project can be looked up again
                // afterwards to confirm it is gone.
                projectKeysToBeDeleted.add(projectInstances.get(defClazz).getId());
                projectUtils.deleteProject(userUtils.getAdminUser(), projectInstances.get(defClazz));
            }
        }

        assertAllProjectsDeleted(projectKeysToBeDeleted);
    }

    /**
     * Each id is re-fetched as admin, and any non-null result counts as a survivor. With two
     * survivors, the message starts "2 projects not deleted: " followed by their keys joined by
     * commas.
     */
    private void assertAllProjectsDeleted(Set<Long> projectIds)
    {
        Set<String> availableProjects = Sets.newHashSet();
        for (long projectKey : projectIds)
        {
            Project project = projectUtils.getProject(userUtils.getAdminUser(), projectKey);
            if (project != null)
            {
                availableProjects.add(project.getKey());
            }
        }

        Assert.assertTrue(String.format("%d projects not deleted: %s", availableProjects.size(), Joiner.on(",").join(availableProjects)),
                availableProjects.isEmpty());
    }

    protected List<Method> getMethods(Class<?> clazz, final Class<? extends Annotation> annotation)
    {
        // Class.getMethods returns only public methods, inherited ones included, in no guaranteed
        // order, so callers must not rely on execution order.
        List<Method> methods = Lists.newArrayList(clazz.getMethods());
        Iterable<Method> annotatedMethods = Iterables.filter(methods, new Predicate<Method>()
        {
            @Override
            public boolean apply(Method method)
            {
                return method.getAnnotation(annotation) != null;
            }
        });
        // The filtered Iterable is lazy; copying it into a list fixes the result so it can be
        // iterated repeatedly.
        return Lists.newArrayList(annotatedMethods);

    }

    /**
     * Methods whose requirement annotations fail are skipped without notice. An absent Optional
     * passes a null receiver, which works only for static methods; an instance method then fails
     * with NullPointerException. Exceptions thrown inside a method arrive wrapped in
     * InvocationTargetException.
     */
    protected void runMethods(List<Method> beforeMethods, Optional<Object> instance) throws Exception
    {
        for (Method method : beforeMethods)
        {
            if (areRequirementsMet(method))
            {
                // Logging in before the invoke makes each method run as the user that loginFor
                // picks for it.
                getLoginManager().loginFor(method);
                method.invoke(instance.orNull());
            }
        }
    }

    void clearJiraCaches() throws Exception
    {
        // Only request-scoped caches are cleared, through whatever implementation the bridge proxy
        // resolves at call time.
        cacheClearingBridgeProxy.get().clearRequestCaches();
    }

}
