// Stand-in host: the agile add-on's project creation: the host creates the project, the add-on adds a saved filter
// over the project's issues and a board over that filter.
package standin.host.agile;

import com.atlassian.greenhopper.model.rapid.RapidView;
import com.atlassian.greenhopper.project.ProjectType;
import com.atlassian.greenhopper.service.ServiceOutcome;
import com.atlassian.greenhopper.service.ServiceOutcomeImpl;
import com.atlassian.greenhopper.service.project.ProjectService;
import com.atlassian.greenhopper.web.rapid.view.RapidViewPreset;
import com.atlassian.jira.bc.project.ProjectCreationData;
import com.atlassian.jira.project.Project;
import com.atlassian.jira.user.ApplicationUser;
import com.atlassian.jira.user.util.UserManager;

import standin.host.jira.Sql;

public class StandinProjectService implements ProjectService
{
    private final com.atlassian.jira.bc.project.ProjectService hostProjectService;
    private final UserManager userManager;
    private final StandinRapidViewService rapidViewService;

    public StandinProjectService(final com.atlassian.jira.bc.project.ProjectService hostProjectService, final UserManager userManager,
                                 final StandinRapidViewService rapidViewService)
    {
        this.hostProjectService = hostProjectService;
        this.userManager = userManager;
        this.rapidViewService = rapidViewService;
    }

    /**
     * The host's errors (key, name, lead) come back as the error keys "gh.project.error." and the field.
     */
    @Override
    public ServiceOutcome<Project> createProject(final ApplicationUser user, final String name, final String key, final String description,
                                                 final String leadUserName, final String url, final Long assigneeType, final Long avatarId,
                                                 final ProjectType projectType)
    {
        final com.atlassian.jira.bc.project.ProjectService.CreateProjectValidationResult validation = hostProjectService.validateCreateProject(user,
                new ProjectCreationData.Builder()
                        .withName(name)
                        .withKey(key)
                        .withDescription(description)
                        .withLead(leadUserName == null ? null : userManager.getUserByName(leadUserName))
                        .withUrl(url)
                        .withAssigneeType(assigneeType)
                        .withAvatarId(avatarId)
                        .build());
        if (!validation.isValid())
        {
            final com.atlassian.greenhopper.model.validation.ErrorCollection errors = new com.atlassian.greenhopper.model.validation.ErrorCollection();
            for (final String field : validation.getErrorCollection().getErrors().keySet())
            {
                errors.addError("gh.project.error." + field);
            }
            if (!validation.getErrorCollection().getErrorMessages().isEmpty())
            {
                errors.addError("gh.project.error.permission");
            }
            return new ServiceOutcomeImpl<Project>(errors, null);
        }
        final Project project = hostProjectService.createProject(validation);
        final long filterId = Sql.insert("INSERT INTO searchrequest (filtername, authorname, reqcontent) VALUES (?, ?, ?) RETURNING id",
                "Filter for " + project.getKey() + " board", user.getKey(), "project = " + project.getKey() + " ORDER BY Rank ASC");
        final ServiceOutcome<RapidView> board = rapidViewService.create(user, project.getKey() + " board", filterId,
                projectType == ProjectType.SCRUM ? RapidViewPreset.SCRUM : RapidViewPreset.KANBAN);
        if (board.isInvalid())
        {
            return new ServiceOutcomeImpl<Project>(board.getErrors(), null);
        }
        return ServiceOutcomeImpl.ok(project);
    }
}
