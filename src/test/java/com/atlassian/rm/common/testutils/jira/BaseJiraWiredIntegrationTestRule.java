/*
 * Builds the shared plumbing that the Jira wired integration-test rules use. The constructor joins
 * bridge proxies and Jira components from ComponentAccessor into the tool objects, with one
 * JiraLoginManager shared by the filter tools and WiredTestUtils. Subclasses then gate each test
 * or hook through areRequirementsMet. setUpProjects creates Spring-autowired project definitions
 * and instantiates their projects before a test. deleteProjects tears those same projects down
 * afterwards and asserts that they are gone. runMethods finds and invokes annotated hook methods,
 * logging in per method first.
 */
package com.atlassian.rm.common.testutils.jira;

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
import com.atlassian.rm.common.bridges.agile.project.AgileProjectServiceBridgeProxy;
import com.atlassian.rm.common.bridges.api.Version;
import com.atlassian.rm.common.bridges.jira.JiraVersionAccessor;
import com.atlassian.rm.common.bridges.jira.cache.CacheClearingBridge;
import com.atlassian.rm.common.bridges.jira.cache.CacheClearingBridgeProxy;
import com.atlassian.rm.common.bridges.jira.issue.IssueServiceBridgeProxy;
import com.atlassian.rm.common.bridges.jira.issue.SubtaskManagerBridgeProxy;
import com.atlassian.rm.common.bridges.jira.issue.fields.CustomFieldHelperBridgeProxy;
import com.atlassian.rm.common.bridges.jira.login.LoginServiceBridgeProxy;
import com.atlassian.rm.common.bridges.jira.project.ProjectServiceBridgeProxy;
import com.atlassian.rm.common.bridges.jira.project.version.VersionManagerBridgeProxy;
import com.atlassian.rm.common.bridges.jira.search.SearchServiceBridgeProxy;
import com.atlassian.rm.common.bridges.jira.user.UserServiceBridgeProxy;
import com.atlassian.rm.common.testutils.jira.tools.JiraFilterUtils;
import com.atlassian.rm.common.testutils.jira.tools.JiraIssueUtils;
import com.atlassian.rm.common.testutils.jira.tools.JiraLoginManager;
import com.atlassian.rm.common.testutils.jira.tools.JiraProjectRoleUtils;
import com.atlassian.rm.common.testutils.jira.tools.JiraProjectUtils;
import com.atlassian.rm.common.testutils.jira.tools.JiraSearchUtils;
import com.atlassian.rm.common.testutils.jira.tools.JiraUserUtils;
import com.atlassian.rm.common.testutils.jira.tools.JiraVersionUtils;
import com.atlassian.rm.common.testutils.wired.DisposableProjectDefinition;
import com.atlassian.rm.common.testutils.wired.ProjectDefinition;
import com.atlassian.rm.common.testutils.wired.TeamManagementAvailabilityChecker;
import com.atlassian.rm.common.testutils.wired.WiredIntegrationTestRule;
import com.atlassian.rm.common.testutils.wired.WiredTestUtils;
import com.atlassian.rm.common.testutils.wired.annotations.AgileRequirements;
import com.atlassian.rm.common.testutils.wired.annotations.JiraRequirements;
import com.atlassian.rm.common.testutils.wired.annotations.Projects;
import com.atlassian.rm.common.testutils.wired.annotations.TeamManagementRequirements;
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
    /**
     * Shared by every rule instance, since it is static.
     */
    private static final Log LOGGER = Log.with(BaseJiraWiredIntegrationTestRule.class);

    /**
     * Built from the plugin accessor rather than injected; both the agile requirement checks and
     * subclasses read it through getAgileAvailabilityService.
     */
    private final AgileAvailabilityService agileAvailabilityService;
    private final JiraVersionAccessor jiraVersionAccessor;
    private final JiraLoginManager loginManager;
    private final JiraProjectUtils projectUtils;
    private final JiraUserUtils userUtils;
    private final WiredTestUtils wiredTestUtils;
    /**
     * Used only as a bean factory, so project definitions get their dependencies autowired.
     */
    private final ApplicationContext springContext;
    private final CacheClearingBridgeProxy cacheClearingBridgeProxy;
    /**
     * May be null; every team-management check treats null as "not available".
     */
    private final TeamManagementAvailabilityChecker teamManagementAvailabilityChecker;

    BaseJiraWiredIntegrationTestRule(ApplicationContext springContext,
                                            JiraVersionAccessor jiraVersionAccessor, LoginServiceBridgeProxy loginServiceBridgeProxy,
                                            AgileProjectServiceBridgeProxy agileProjectServiceBridgeProxy, ProjectServiceBridgeProxy projectServiceBridgeProxy,
                                            VersionManagerBridgeProxy versionManagerBridgeProxy, UserServiceBridgeProxy userServiceBridgeProxy,
                                            IssueServiceBridgeProxy issueServiceBridgeProxy, SearchServiceBridgeProxy searchServiceBridgeProxy,
                                            AgileCustomFieldsServiceBridgeProxy agileCustomFieldsServiceBridgeProxy, CustomFieldHelperBridgeProxy customFieldHelperBridgeProxy,
                                            SubtaskManagerBridgeProxy subtaskManagerBridgeProxy, CacheClearingBridgeProxy cacheClearingBridgeProxy,
                                            TeamManagementAvailabilityChecker teamManagementAvailabilityChecker)
    {
        this.springContext = springContext;
        this.jiraVersionAccessor = jiraVersionAccessor;
        // These helpers live for as long as the rule does and are handed to project definitions
        // through wiredTestUtils, so they must be built before setUpProjects runs.
        this.agileAvailabilityService = new DefaultAgileAvailabilityService(ComponentAccessor.getPluginAccessor());
        this.loginManager = new JiraLoginManager(
                ComponentAccessor.getUserManager(),
                loginServiceBridgeProxy,
                ComponentAccessor.getJiraAuthenticationContext());
        this.projectUtils = new JiraProjectUtils(agileProjectServiceBridgeProxy, projectServiceBridgeProxy, ComponentAccessor.getComponent(ProjectService.class));
        JiraProjectRoleUtils projectRoleUtils = new JiraProjectRoleUtils(ComponentAccessor.getComponent(ProjectRoleService.class));
        JiraSearchUtils searchUtils = new JiraSearchUtils(searchServiceBridgeProxy);
        this.userUtils = new JiraUserUtils(
                userServiceBridgeProxy,
                ComponentAccessor.getUserManager(),
                ComponentAccessor.getAvatarService(),
                ComponentAccessor.getAvatarManager());
        JiraIssueUtils issueUtils = new JiraIssueUtils(
                ComponentAccessor.getIssueService(), ComponentAccessor.getWorkflowManager(),
                issueServiceBridgeProxy, agileCustomFieldsServiceBridgeProxy, customFieldHelperBridgeProxy, subtaskManagerBridgeProxy);
        JiraVersionUtils versionUtils = new JiraVersionUtils(ComponentAccessor.getVersionManager(), versionManagerBridgeProxy);
        // The filter helper gets the same loginManager as the rule, so it acts as whoever the rule
        // last logged in.
        JiraFilterUtils filterUtils = new JiraFilterUtils(
                loginManager,
                ComponentAccessor.getComponent(SearchRequestService.class),
                searchServiceBridgeProxy);
        this.cacheClearingBridgeProxy = cacheClearingBridgeProxy;
        this.teamManagementAvailabilityChecker = teamManagementAvailabilityChecker;

        // Every helper built above is bundled here; project definitions and tests reach Jira only
        // through this object.
        this.wiredTestUtils = new WiredTestUtils(
                userUtils,
                issueUtils,
                loginManager,
                projectRoleUtils,
                projectUtils,
                searchUtils,
                versionUtils,
                filterUtils);
    }

    /**
     * Add ability to lookup Project from ProjectDefinition
     */
    private Map<Class<? extends ProjectDefinition>, Project> projectInstances = Maps.newHashMap();
    /**
     * Holds one autowired definition instance per class, keyed like projectInstances;
     * deleteProjects looks up the definition and the project with the same key, so setUpProjects
     * replaces both maps together.
     */
    private Map<Class<? extends ProjectDefinition>, ProjectDefinition> projectDefintions = Maps.newHashMap();

    public ApplicationUser getLoggedInUser()
    {
        return loginManager.getLoggedInUser();
    }

    /**
     * Returns null for a class not listed in the current test's Projects annotation, or before
     * setUpProjects has run.
     */
    public Project getProject(Class<? extends ProjectDefinition> definitionClass)
    {
        return projectInstances.get(definitionClass);
    }

    public <T extends ProjectDefinition> T getProjectDefinition(Class<T> definitionClass)
    {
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

    protected JiraLoginManager getLoginManager()
    {
        return loginManager;
    }

    protected JiraUserUtils getUserUtils()
    {
        return userUtils;
    }

    /**
     * Replaces both lookup maps with fresh ones, so nothing from an earlier test stays visible.
     * With a null annotation, both maps end up empty. If creating or instantiating a project
     * throws, the fields keep their previous contents.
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
                // createBean autowires the definition from the Spring context. A class listed
                // twice keeps only the last instance, because the map is keyed by class.
                ProjectDefinition def = (ProjectDefinition) beanFactory.createBean(definition);
                definitionInstances.put(definition, def);
            }
            projects = instantiateProjects(definitionInstances.values());
        }
        projectInstances = projects;
        projectDefintions = definitionInstances;
    }

    /**
     * Evaluates the agile, Jira and team-management annotations on a test Description. A missing
     * annotation counts as met, so an unannotated test always passes; all three results must be
     * true.
     */
    protected boolean areRequirementsMet(Description description) throws Exception
    {
        AgileRequirements agileRequirements = (AgileRequirements) description.getAnnotation(AgileRequirements.class);
        boolean agileRequirementsMet = isAgileRequirementMet(agileRequirements);
        JiraRequirements jiraRequirements = (JiraRequirements) description.getAnnotation(JiraRequirements.class);
        boolean jiraRequirementsMet = isJiraRequirementMet(jiraRequirements);
        TeamManagementRequirements teamManagementRequirements = (TeamManagementRequirements) description.getAnnotation(TeamManagementRequirements.class);
        boolean teamManagementRequirementsMet = isTeamManagementRequirementMet(teamManagementRequirements);
        return agileRequirementsMet && jiraRequirementsMet && teamManagementRequirementsMet;
    }

    /**
     * Same three checks as the Description overload, but read from a hook method's own
     * annotations; runMethods uses it to skip hooks individually.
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
     * When present with installed() set, this annotation only passes if the checker exists,
     * reports availability and its version lies in [min, max). installed() set to false fails
     * only when team management is available, like the agile check.
     */
    private boolean isTeamManagementRequirementMet(TeamManagementRequirements teamManagementRequirements)
    {
        if (teamManagementRequirements == null)
        {
            return true;
        }

        // installed()=true requires a present, available checker whose version is within the
        // annotation bounds. installed()=false passes only when the checker is null or reports
        // unavailable.
        if (teamManagementRequirements.installed())
        {
            if (teamManagementAvailabilityChecker == null || !teamManagementAvailabilityChecker.isAvailable())
            {
                return false;
            }

            // The version is only read after availability is confirmed, so the null checker is
            // never dereferenced here.
            Version version = new Version(teamManagementAvailabilityChecker.getVersion());
            if (!version.isInRange(Optional.of(teamManagementRequirements.minVersionInclusive()),
                            Optional.of(teamManagementRequirements.maxVersionExclusive())))
            {
                return false;
            }
        }
        else if (teamManagementAvailabilityChecker != null && teamManagementAvailabilityChecker.isAvailable())
        {
            return false;
        }

        return true;
    }

    /**
     * Mirrors the team-management check: installed()=true needs agile available and in version
     * range; installed()=false passes only when agile is absent.
     */
    private boolean isAgileRequirementMet(AgileRequirements agileRequirements) throws Exception
    {
        if (agileRequirements == null)
        {
            return true;
        }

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
        else if(agileAvailabilityService.isAgileAvailable())
        {
            return false;
        }

        return true;
    }

    /**
     * Delegates the bound comparison to Version.isInRange, passing both annotation bounds as
     * present Optionals.
     */
    private boolean isAgileVersionRequirementMet(AgileRequirements agileRequirements)
    {
        Version agileVersion = new Version(agileAvailabilityService.getVersion());
        if (!agileVersion.isInRange(Optional.of(agileRequirements.minVersionInclusive()),
                Optional.of(agileRequirements.maxVersionExclusive())))
        {
            return false;
        }
        return true;
    }

    /**
     * Needs the Jira version in range and a matching deployment flag. With the "vertigo" flag set,
     * runInVertigo must be true; without it, runInUnicorn must be true. For example,
     * runInVertigo=false with the flag set fails even when the version is in range.
     */
    private boolean isJiraRequirementMet(JiraRequirements jiraRequirements) throws Exception
    {
        if (jiraRequirements == null)
        {
            return true;
        }

        Version jiraVersion = jiraVersionAccessor.getVersion();

        return jiraVersion.isInRange(
                    Optional.of(jiraRequirements.minVersionInclusive()),
                    Optional.of(jiraRequirements.maxVersionExclusive()))
            && ((jiraVersion.isFlagSet("vertigo") && jiraRequirements.runInVertigo()) ||
               (!jiraVersion.isFlagSet("vertigo") && jiraRequirements.runInUnicorn()));
    }

    /**
     * Keys each created project by the definition's runtime class, which matches the class key
     * setUpProjects used because createBean built it from that class.
     */
    private Map<Class<? extends ProjectDefinition>, Project> instantiateProjects(Iterable<ProjectDefinition> projectDefinitions)
            throws Exception
    {
        Map<Class<? extends ProjectDefinition>, Project> projects = Maps.newHashMap();

        // Projects are created in the map's iteration order, so definitions should not depend on
        // one another being instantiated first.
        for (ProjectDefinition projectDefinition : projectDefinitions)
        {
            projects.put(projectDefinition.getClass(), projectDefinition.instantiate(wiredTestUtils));
        }

        return projects;
    }

    /**
     * Handles each project set up for the current test. If the definition is disposable, it first
     * runs its cleanup. The project is then deleted as the admin user in the finally block, even
     * when cleanup throws.
     */
    protected void deleteProjects()
    {
        Set<Long> projectKeysToBeDeleted = Sets.newHashSet();
        for (Class<? extends ProjectDefinition> defClazz : projectInstances.keySet())
        {
            // A cleanup failure is rethrown wrapped in a RuntimeException after the finally block
            // runs. That stops the loop, so later projects are not processed and the deletion
            // assertion is skipped.
            try
            {
                if (DisposableProjectDefinition.class.isAssignableFrom(defClazz))
                {
                    DisposableProjectDefinition pDef = (DisposableProjectDefinition) projectDefintions.get(defClazz);
                    pDef.cleanup(wiredTestUtils, projectInstances.get(defClazz));
                }
            }
            catch (Exception ex)
            {
                throw new RuntimeException(ex);
            }
            finally
            {
                // The id is recorded before deletion because the Project lookup is no longer
                // usable for verification afterwards.
                projectKeysToBeDeleted.add(projectInstances.get(defClazz).getId());

                projectUtils.deleteProject(userUtils.getAdminUser(), projectInstances.get(defClazz));
            }
        }

        assertAllProjectsDeleted(projectKeysToBeDeleted);
    }

    /**
     * Looks up each id again as admin and collects the key of any project still found. The
     * assertion message lists them, e.g. "2 projects not deleted: A,B".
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

        Assert.assertTrue(String.format("%d projects not deleted: %s", availableProjects.size(), Joiner.on(",").join(availableProjects)), availableProjects.isEmpty());
    }

    /**
     * Class.getMethods returns only public methods, including inherited ones, so non-public hooks
     * are never found. Their order is unspecified.
     */
    protected List<Method> getMethods(Class<?> clazz, final Class<? extends Annotation> annotation)
    {
        List<Method> methods = Lists.newArrayList(clazz.getMethods());

        Iterable<Method> annotatedMethods = Iterables.filter(methods, new Predicate<Method>()
        {
            @Override
            public boolean apply(Method method)
            {
                return method.getAnnotation(annotation) != null;
            }
        });

        return Lists.newArrayList(annotatedMethods);
    }

    /**
     * Each hook runs only if its own requirement annotations are met, after logging in as that
     * method dictates. An absent instance passes null as the receiver, which suits static hooks.
     */
    protected void runMethods(List<Method> beforeMethods, Optional<Object> instance) throws Exception
    {
        for (Method method : beforeMethods)
        {
            if (areRequirementsMet(method))
            {
                getLoginManager().loginFor(method);
                method.invoke(instance.orNull());
            }
        }
    }

    /**
     * Clears Jira's request caches.
     */
    void clearJiraCaches() throws Exception
    {
        ((CacheClearingBridge) cacheClearingBridgeProxy.get()).clearRequestCaches();
    }
}
