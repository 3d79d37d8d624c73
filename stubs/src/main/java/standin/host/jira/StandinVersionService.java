// Stand-in host: versions on behalf of a user (table projectversion). Changing versions needs the project
// administration permission, reading them the browse permission.
package standin.host.jira;

import com.atlassian.jira.bc.JiraServiceContext;
import com.atlassian.jira.bc.ServiceOutcome;
import com.atlassian.jira.bc.ServiceOutcomeImpl;
import com.atlassian.jira.bc.project.version.VersionAction;
import com.atlassian.jira.bc.project.version.VersionBuilder;
import com.atlassian.jira.bc.project.version.VersionService;
import com.atlassian.jira.exception.CreateException;
import com.atlassian.jira.permission.ProjectPermissions;
import com.atlassian.jira.project.Project;
import com.atlassian.jira.project.ProjectManager;
import com.atlassian.jira.project.version.Version;
import com.atlassian.jira.project.version.VersionManager;
import com.atlassian.jira.security.PermissionManager;
import com.atlassian.jira.user.ApplicationUser;
import com.atlassian.jira.util.ErrorCollection;
import com.atlassian.jira.util.SimpleErrorCollection;

import java.util.EnumSet;
import java.util.Set;

import org.apache.commons.lang.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * A version name is 1 to 255 characters and unique (any case) in its project; a start date may not come after the
 * release date.
 */
@Component
public class StandinVersionService implements VersionService
{
    private static final int MAX_NAME_LENGTH = 255;

    private final VersionManager versionManager;
    private final ProjectManager projectManager;
    private final PermissionManager permissionManager;

    @Autowired
    public StandinVersionService(final VersionManager versionManager, final ProjectManager projectManager, final PermissionManager permissionManager)
    {
        this.versionManager = versionManager;
        this.projectManager = projectManager;
        this.permissionManager = permissionManager;
    }

    @Override
    public VersionBuilder newVersionBuilder()
    {
        return new VersionBuilder();
    }

    @Override
    public VersionBuilder newVersionBuilder(final Version version)
    {
        return new VersionBuilder(version);
    }

    @Override
    public VersionBuilderValidationResult validateCreate(final ApplicationUser user, final VersionBuilder versionBuilder)
    {
        return validate(user, versionBuilder);
    }

    @Override
    public ServiceOutcome<Version> create(final ApplicationUser user, final VersionBuilderValidationResult validationResult)
    {
        if (!validationResult.isValid())
        {
            return ServiceOutcomeImpl.from(validationResult.getErrorCollection());
        }
        final VersionBuilder builder = validationResult.getVersionBuilder();
        try
        {
            // Every version is created unreleased here. Jira takes the released state from the
            // builder.
            return ServiceOutcomeImpl.ok(versionManager.createVersion(builder.getName(), builder.getStartDate(), builder.getReleaseDate(),
                    builder.getDescription(), builder.getProjectId(), builder.getScheduleAfterVersion(), false));
        }
        catch (final CreateException e)
        {
            final ErrorCollection errors = new SimpleErrorCollection();
            errors.addErrorMessage(e.getMessage(), ErrorCollection.Reason.SERVER_ERROR);
            return ServiceOutcomeImpl.from(errors);
        }
    }

    @Override
    public VersionBuilderValidationResult validateUpdate(final ApplicationUser user, final VersionBuilder versionBuilder)
    {
        return validate(user, versionBuilder);
    }

    @Override
    public ServiceOutcome<Version> update(final ApplicationUser user, final VersionBuilderValidationResult validationResult)
    {
        if (!validationResult.isValid())
        {
            return ServiceOutcomeImpl.from(validationResult.getErrorCollection());
        }
        final VersionBuilder builder = validationResult.getVersionBuilder();
        final Long id = builder.getVersion().getId();
        Sql.update("UPDATE projectversion SET vname = ?, description = ?, startdate = ?, releasedate = ? WHERE id = ?", builder.getName(),
                builder.getDescription(), builder.getStartDate(), builder.getReleaseDate(), id);
        if (builder.getScheduleAfterVersion() != null)
        {
            versionManager.moveVersionAfter(versionManager.getVersion(id), builder.getScheduleAfterVersion());
        }
        return ServiceOutcomeImpl.ok(versionManager.getVersion(id));
    }

    @Override
    public VersionResult getVersionById(final ApplicationUser user, final Long versionId)
    {
        final ErrorCollection errors = new SimpleErrorCollection();
        final Version version = versionManager.getVersion(versionId);
        if (version == null || !permissionManager.hasPermission(ProjectPermissions.BROWSE_PROJECTS, version.getProjectObject(), user))
        {
            errors.addErrorMessage("No version with id '" + versionId + "' exists.", ErrorCollection.Reason.NOT_FOUND);
            return new VersionResult(errors, null);
        }
        return new VersionResult(errors, version);
    }

    /**
     * Only removal of the references is served: swapping them to another version is refused.
     */
    @Override
    public ValidationResult validateDelete(final JiraServiceContext context, final Long versionId, final VersionAction affectsAction,
            final VersionAction fixAction)
    {
        final ErrorCollection errors = new SimpleErrorCollection();
        final Version version = versionManager.getVersion(versionId);
        if (version == null)
        {
            errors.addErrorMessage("No version with id '" + versionId + "' exists.", ErrorCollection.Reason.NOT_FOUND);
        }
        else if (!permissionManager.hasPermission(ProjectPermissions.ADMINISTER_PROJECTS, version.getProjectObject(),
                context.getLoggedInApplicationUser()))
        {
            errors.addErrorMessage("You do not have permission to delete versions of this project.", ErrorCollection.Reason.FORBIDDEN);
        }
        else if (affectsAction.isSwap() || fixAction.isSwap())
        {
            errors.addErrorMessage("The stand-in host can only remove the references to a deleted version.");
        }
        return new ValidationResult(errors, version);
    }

    @Override
    public void delete(final JiraServiceContext context, final ValidationResult validationResult)
    {
        if (!validationResult.isValid())
        {
            context.getErrorCollection().addErrorMessage("You can not delete a version with an invalid validation result.");
            return;
        }
        versionManager.deleteVersion(validationResult.getVersionToDelete());
    }

    private VersionBuilderValidationResult validate(final ApplicationUser user, final VersionBuilder builder)
    {
        final ErrorCollection errors = new SimpleErrorCollection();
        final Set<ErrorReason> reasons = EnumSet.noneOf(ErrorReason.class);
        final Project project = builder.getProjectId() == null ? null : projectManager.getProjectObj(builder.getProjectId());
        if (project == null)
        {
            errors.addErrorMessage("No project with id '" + builder.getProjectId() + "' exists.", ErrorCollection.Reason.NOT_FOUND);
            reasons.add(ErrorReason.PROJECT_NOT_FOUND);
            return new VersionBuilderValidationResult(errors, reasons, builder);
        }
        if (!permissionManager.hasPermission(ProjectPermissions.ADMINISTER_PROJECTS, project, user))
        {
            errors.addErrorMessage("You do not have permission to edit the versions of this project.", ErrorCollection.Reason.FORBIDDEN);
            reasons.add(ErrorReason.FORBIDDEN);
        }
        if (StringUtils.isBlank(builder.getName()))
        {
            errors.addError("name", "You must specify a valid version name.");
            reasons.add(ErrorReason.VERSION_NAME_EMPTY);
        }
        else if (builder.getName().length() > MAX_NAME_LENGTH)
        {
            errors.addError("name", "The version name must not be longer than 255 characters.");
            reasons.add(ErrorReason.VERSION_NAME_TOO_LONG);
        }
        else
        {
            for (final Version other : versionManager.getVersions(project.getId()))
            {
                if (other.getName().equalsIgnoreCase(builder.getName()) && !other.equals(builder.getVersion()))
                {
                    errors.addError("name", "A version with this name already exists in this project.");
                    reasons.add(ErrorReason.VERSION_NAME_DUPLICATE);
                }
            }
        }
        if (builder.getStartDate() != null && builder.getReleaseDate() != null && builder.getStartDate().after(builder.getReleaseDate()))
        {
            errors.addError("startDate", "The start date must be before the release date.");
            reasons.add(ErrorReason.START_DATE_AFTER_RELEASE_DATE);
        }
        return new VersionBuilderValidationResult(errors, reasons, builder);
    }
}
