/*
 * Builds project listings for the current user as ListProjectResult values. listProjects and
 * getDefaultedProject each choose candidate projects inside a ProjectRetrieval callback, using
 * checkPermission to keep only projects the user can reach with the requested ProjectAccess.
 * retrieveProjects loads agile custom field data first, then runs the callback and turns each
 * project into ProjectData with its non-subtask issue types. It also collects those issue types
 * into one map keyed by id, applies maxResults and adds time tracking and agile field ids. Every
 * call reads the user, permissions and projects afresh, so the class shares no mutable state
 * between calls.
 */
package com.alnono.roadmap.jira.common.components.extension.projects;

import com.atlassian.jira.avatar.Avatar;
import com.atlassian.jira.avatar.AvatarService;
import com.atlassian.jira.bc.project.ProjectService;
import com.atlassian.jira.config.properties.ApplicationProperties;
import com.atlassian.jira.issue.fields.layout.field.FieldLayout;
import com.atlassian.jira.issue.fields.layout.field.FieldLayoutItem;
import com.atlassian.jira.issue.fields.layout.field.FieldLayoutManager;
import com.atlassian.jira.issue.issuetype.IssueType;
import com.atlassian.jira.project.Project;
import com.atlassian.jira.project.ProjectManager;
import com.atlassian.jira.security.JiraAuthenticationContext;
import com.atlassian.jira.security.PermissionManager;
import com.atlassian.jira.security.Permissions;
import com.atlassian.jira.user.ApplicationUser;
import com.atlassian.pocketknife.api.logging.Log;
import com.atlassian.rm.common.bridges.agile.AgileNotAvailableException;
import com.atlassian.rm.common.bridges.agile.customfields.AgileCustomFieldNotAvailableException;
import com.atlassian.rm.common.bridges.jira.project.ProjectServiceBridgeProxy;
import com.google.common.base.Predicate;
import com.google.common.collect.Iterables;
import com.google.common.collect.Lists;
import com.google.common.collect.Maps;
import com.alnono.roadmap.common.extensions.projects.IssueTypeData;
import com.alnono.roadmap.common.extensions.projects.ListProjectResult;
import com.alnono.roadmap.common.extensions.projects.ProjectAccess;
import com.alnono.roadmap.common.extensions.projects.ProjectData;
import com.alnono.roadmap.common.extensions.projects.ProjectExtension;
import com.alnono.roadmap.common.extensions.projects.ProjectIssueTypeData;
import com.alnono.roadmap.jira.common.components.agile.JiraAgileAccessor;
import com.alnono.roadmap.jira.common.components.utils.BaseURL;
import com.alnono.roadmap.jira.common.components.utils.IconURLs;
import com.alnono.roadmap.jira.common.components.utils.TimeTracking;
import com.alnono.roadmap.jira.common.components.utils.customfields.CustomFields;
import com.alnono.roadmap.jira.common.components.utils.customfields.JiraAgileCustomFieldData;

import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.annotation.Nullable;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class JiraProjectExtension implements ProjectExtension
{
    private static final Log LOGGER = Log.with(JiraProjectExtension.class);
    private final ProjectServiceBridgeProxy projectServiceBridgeProxy;
    private final ProjectManager projectManager;
    private final AvatarService avatarService;
    private final CustomFields customFields;
    private final ApplicationProperties applicationProperties;
    private final FieldLayoutManager fieldLayoutManager;
    private final JiraAuthenticationContext authenticationContext;
    private final PermissionManager permissionManager;
    private final JiraAgileAccessor agileAccessor;

    @Autowired
    public JiraProjectExtension(ProjectServiceBridgeProxy projectServiceBridgeProxy, ProjectManager projectManager, AvatarService avatarService, CustomFields customFields, ApplicationProperties applicationProperties, FieldLayoutManager fieldLayoutManager, JiraAuthenticationContext authenticationContext, PermissionManager permissionManager, JiraAgileAccessor agileAccessor)
    {
        this.projectServiceBridgeProxy = projectServiceBridgeProxy;
        this.projectManager = projectManager;
        this.avatarService = avatarService;
        this.customFields = customFields;
        this.applicationProperties = applicationProperties;
        this.fieldLayoutManager = fieldLayoutManager;
        this.authenticationContext = authenticationContext;
        this.permissionManager = permissionManager;
        this.agileAccessor = agileAccessor;
    }

    /**
     * Candidates are every permitted project not in excludedIds whose name or key contains
     * queryString, ignoring case; maxResults is applied later in retrieveProjects, not here. A
     * null queryString or null excludedIds disables that filter.
     */
    public ListProjectResult listProjects(final ProjectAccess projectAccess, final String queryString, Integer maxResults, final Set<Long> excludedIds, final boolean loadRequiredFields)
    {
        return retrieveProjects(maxResults, new ProjectRetrieval()
        {
            @Override
            public List<Project> apply()
            {
                List<Project> retVal = Lists.newArrayList();
                ApplicationUser applicationUser = authenticationContext.getUser();
                List<Project> viewableProjects = getAllProjects(applicationUser, projectAccess);

                for (Project project : viewableProjects)
                {
                    String name = project.getName();
                    String key = project.getKey();

                    // skip if excluded
                    if (excludedIds != null && excludedIds.contains(project.getId()))
                    {
                        continue;
                    }

                    // For example, the query "Map" matches a project named "Roadmap", because
                    // "roadmap" contains "map"; a null name or key cannot match on that side.
                    boolean match;
                    if (queryString != null)
                    {
                        match = (name != null && name.toLowerCase().contains(queryString.toLowerCase()))
                                || (key != null && key.toLowerCase().contains(queryString.toLowerCase()));
                    }
                    else
                    {
                        match = true;
                    }
                    if (match)
                    {
                        retVal.add(project);
                    }
                }
                return retVal;
            }
        }, loadRequiredFields);
    }

    /**
     * Passes a null maxResults, so nothing is cut off; the callback returns at most one project.
     */
    public ListProjectResult getDefaultedProject(final ProjectAccess projectAccess, final Long projectId, final boolean loadRequiredFields)
    {
        return retrieveProjects(null, new ProjectRetrieval()
        {
            @Override
            public List<Project> apply()
            {
                ApplicationUser applicationUser = authenticationContext.getUser();
                ProjectService.GetProjectResult getResult = projectServiceBridgeProxy.get().getProjectById(applicationUser, projectId);
                // A failed lookup, a missing project or a lack of the requested access all fall
                // through to the first permitted project in project manager order. The result is
                // empty only when the user can reach no project at all.
                if (getResult.isValid() && getResult.getProject() != null && checkPermission(getResult.getProject(), applicationUser, projectAccess))
                {
                    return Lists.newArrayList(getResult.getProject());
                }
                else
                {
                    List<Project> viewableProjects = getAllProjects(applicationUser, projectAccess);
                    if (viewableProjects.size() > 0)
                    {
                        return Lists.newArrayList(viewableProjects.get(0));
                    }
                    else
                    {
                        return Lists.newArrayList();
                    }
                }
            }
        }, loadRequiredFields);
    }

    /**
     * Returns a new list holding only the projects the user can reach with projectAccess, keeping
     * the order from projectManager. When the manager returns null, it logs a warning and returns
     * an empty list.
     */
    private List<Project> getAllProjects(final ApplicationUser user, final ProjectAccess projectAccess)
    {
        List<Project> allProjects = projectManager.getProjectObjects();
        if (allProjects == null)
        {
            LOGGER.warn("Failed to retrieve projects.");
            return Lists.newArrayList();
        }
        else
        {
            return Lists.newArrayList(Iterables.filter(allProjects, new Predicate<Project>()
            {
                @Override
                public boolean apply(@Nullable Project project)
                {
                    return checkPermission(project, user, projectAccess);
                }
            }));
        }
    }

    // legacy numeric permission ids: 10 browse, 11 create issues, 23 project admin
    private boolean checkPermission(Project project, ApplicationUser user, ProjectAccess projectAccess)
    {
        // Any projectAccess other than BROWSE or CREATE_ISSUES, null included, falls to the last
        // branch and its numeric permission check.
        if (projectAccess == ProjectAccess.BROWSE)
        {
            if (permissionManager.hasPermission(Permissions.BROWSE, project, user))
            {
                return true;
            }
        }
        else if (projectAccess == ProjectAccess.CREATE_ISSUES)
        {
            if (permissionManager.hasPermission(Permissions.CREATE_ISSUE, project, user))
            {
                return true;
            }
        }
        else
        { // ADMIN
            if (permissionManager.hasPermission(23, project, user))
            {
                return true;
            }
        }
        return false;
    }

    /**
     * Agile data is loaded before the callback runs, and any project or permission lookups in the
     * callback happen at that point.
     */
    private ListProjectResult retrieveProjects(Integer maxResults, ProjectRetrieval retrieval, boolean loadRequiredFields)
    {
        String baseUrl = BaseURL.get(applicationProperties);
        JiraAgileCustomFieldData agileCustomFieldData = null;
        boolean agileCustomFieldsUnavailable = false;
        // When the agile accessor is not usable, or agile itself is not available, the agile data
        // stays null and the unavailability flag stays false. The flag is set only when a needed
        // agile custom field is missing, and it is reported in the last argument of the result.
        if (agileAccessor.isUsable())
        {
            try
            {
                agileCustomFieldData = customFields.getJiraAgileData();
            }
            catch (AgileNotAvailableException e)
            {
                // agile not available: continue without agile data
            }
            catch (AgileCustomFieldNotAvailableException e)
            {
                agileCustomFieldsUnavailable = true;
            }
        }
        List<ProjectData> projects = Lists.newArrayList();
        Map<String, IssueTypeData> issueTypes = Maps.newHashMap();
        boolean moreAvailable = false;

        List<Project> retrievedProjects = retrieval.apply();

        for (Project project : retrievedProjects)
        {
            // break if reached max
            if (maxResults != null && projects.size() == maxResults)
            {
                // The check runs before each project is handled, so with maxResults 2 and three
                // usable projects, the third sets moreAvailable. With exactly two usable projects,
                // moreAvailable stays false, and a maxResults of 0 flags moreAvailable as soon as
                // any project is retrieved.
                moreAvailable = true;
                break;
            }

            List<ProjectIssueTypeData> projectIssueTypes = Lists.newArrayList();
            for (IssueType type : project.getIssueTypes())
            {
                // Subtask types are dropped here, so the isSubTask value stored below is always
                // false.
                if (type.isSubTask())
                {
                    continue;
                }

                String id = type.getId();
                List<String> requiredFields = Lists.newArrayList();
                // Required field ids are looked up only on request, from the field layout for this
                // project and issue type, because each type costs a layout query.
                if (loadRequiredFields)
                {
                    FieldLayout layout = fieldLayoutManager.getFieldLayout(project, id);
                    for (FieldLayoutItem item : layout.getRequiredFieldLayoutItems(project, Lists.newArrayList(id)))
                    {
                        requiredFields.add(item.getOrderableField().getId());
                    }
                }

                projectIssueTypes.add(new ProjectIssueTypeData.Impl(id, type.getName(), requiredFields));
                // False whenever agile data is missing; otherwise true when the story points field
                // is global or lists this issue type id.
                boolean storyPointEnabled = agileCustomFieldData != null && (agileCustomFieldData.getStoryPointsCustomField().isGlobal() || agileCustomFieldData.getStoryPointEnabledIssueTypeIds().contains(id));
                // The map is keyed by issue type id, so a type shared by several projects appears
                // once, and a later project overwrites an earlier entry.
                issueTypes.put(id, new IssueTypeData.Impl(id, type.getName(), type.getDescription(), IconURLs.adapt(baseUrl, type.getIconUrl()), type.isSubTask(), storyPointEnabled));
            }
            // Projects with no non-subtask types are left out and do not count toward maxResults.
            if (projectIssueTypes.size() > 0)
            {
                String avatarUrl = avatarService.getProjectAvatarURL(project, Avatar.Size.SMALL).toString();
                projects.add(new ProjectData.Impl(project.getId(), project.getKey(), project.getName(), avatarUrl, projectIssueTypes));
            }

        }
        final boolean timeTrackingEnabled = TimeTracking.isEnabled(applicationProperties);
        // With agile data, the epic type, epic link, epic label and story points ids are filled in
        // and the unavailability flag is false. Without it, those four values are null and the
        // flag tells callers whether a custom field was missing.
        if (agileCustomFieldData != null)
        {
            return new ListProjectResult.Impl(projects, Lists.newArrayList(issueTypes.values()), moreAvailable, timeTrackingEnabled, agileCustomFieldData.getEpicIssueTypeId(), agileCustomFieldData.getEpicLinkField().getId(), agileCustomFieldData.getEpicLabelField().getId(), agileCustomFieldData.getStoryPointsCustomField().getId(), false);
        }
        else
        {
            return new ListProjectResult.Impl(projects, Lists.newArrayList(issueTypes.values()), moreAvailable, timeTrackingEnabled, null, null, null, null, agileCustomFieldsUnavailable);
        }
    }

    /**
     * Callback that supplies the candidate projects, so both public listing methods share one
     * conversion path in retrieveProjects.
     */
    private interface ProjectRetrieval
    {

        List<Project> apply();
    }
}
