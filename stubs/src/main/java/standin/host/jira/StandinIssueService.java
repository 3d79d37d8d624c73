// Stand-in host: issue operations on behalf of a user, checked against the user's project permissions and the
// host's data (tables jiraissue, issuetype, issuestatus, priority, projectversion, component, customfield, ...).
package standin.host.jira;

import com.atlassian.jira.bc.issue.IssueService;
import com.atlassian.jira.bc.project.component.ProjectComponent;
import com.atlassian.event.api.EventPublisher;
import com.atlassian.jira.config.properties.ApplicationProperties;
import com.atlassian.jira.event.issue.IssueEvent;
import com.atlassian.jira.event.type.EventDispatchOption;
import com.atlassian.jira.event.type.EventType;
import com.atlassian.jira.exception.CreateException;
import com.atlassian.jira.issue.IssueInputParameters;
import com.atlassian.jira.issue.IssueInputParametersImpl;
import com.atlassian.jira.issue.IssueManager;
import com.atlassian.jira.issue.MutableIssue;
import com.atlassian.jira.issue.fields.config.FieldConfigScheme;
import com.atlassian.jira.issue.fields.config.manager.PrioritySchemeManager;
import com.atlassian.jira.permission.ProjectPermissions;
import com.atlassian.jira.project.Project;
import com.atlassian.jira.project.ProjectManager;
import com.atlassian.jira.security.PermissionManager;
import com.atlassian.jira.security.plugin.ProjectPermissionKey;
import com.atlassian.jira.user.ApplicationUser;
import com.atlassian.jira.user.util.UserManager;
import com.atlassian.jira.util.ErrorCollection;
import com.atlassian.jira.util.I18nHelper;
import com.atlassian.jira.util.SimpleErrorCollection;

import java.sql.Timestamp;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.lang.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * The stand-in host's workflow lets an issue move from any status to any other: the action id of a transition is
 * the id of the status it moves to, and moving to a status of the "done" category (3) sets the resolution date.
 * Time estimates are durations in weeks, days, hours and minutes ("1w 2d 3h 4m"), with the host's working days per
 * week and hours per day (application properties jira.timetracking.days.per.week and jira.timetracking.hours.per.day).
 */
@Component
public class StandinIssueService implements IssueService
{
    private static final Pattern DURATION_PART = Pattern.compile("\\s*(\\d+)\\s*([wdhm])\\s*");
    private static final long DONE_CATEGORY = 3;

    private final IssueManager issueManager;
    private final ProjectManager projectManager;
    private final PermissionManager permissionManager;
    private final UserManager userManager;
    private final PrioritySchemeManager prioritySchemeManager;
    private final ApplicationProperties applicationProperties;
    private final I18nHelper.BeanFactory i18nFactory;
    private final EventPublisher eventPublisher;

    @Autowired
    public StandinIssueService(final IssueManager issueManager, final ProjectManager projectManager, final PermissionManager permissionManager,
            final UserManager userManager, final PrioritySchemeManager prioritySchemeManager, final ApplicationProperties applicationProperties,
            final I18nHelper.BeanFactory i18nFactory, final EventPublisher eventPublisher)
    {
        this.eventPublisher = eventPublisher;
        this.issueManager = issueManager;
        this.projectManager = projectManager;
        this.permissionManager = permissionManager;
        this.userManager = userManager;
        this.prioritySchemeManager = prioritySchemeManager;
        this.applicationProperties = applicationProperties;
        this.i18nFactory = i18nFactory;
    }

    @Override
    public IssueResult getIssue(final ApplicationUser user, final Long issueId)
    {
        return visible(user, issueManager.getIssueObject(issueId));
    }

    @Override
    public IssueResult getIssue(final ApplicationUser user, final String issueKey)
    {
        return visible(user, issueManager.getIssueObject(issueKey));
    }

    @Override
    public CreateValidationResult validateCreate(final ApplicationUser user, final IssueInputParameters parameters)
    {
        final ErrorCollection errors = new SimpleErrorCollection();
        final StandinIssue issue = newIssue(user, parameters, errors);
        if (issue.issueTypeId != null && isSubTaskType(issue.issueTypeId))
        {
            errors.addError("issuetype", "A sub-task can only be created under a parent issue.");
        }
        return new CreateValidationResult(issue, errors, holder(parameters));
    }

    @Override
    public CreateValidationResult validateSubTaskCreate(final ApplicationUser user, final Long parentId, final IssueInputParameters parameters)
    {
        final ErrorCollection errors = new SimpleErrorCollection();
        final MutableIssue parent = issueManager.getIssueObject(parentId);
        final StandinIssue issue = newIssue(user, parameters, errors);
        if (parent == null)
        {
            errors.addErrorMessage("The parent issue does not exist.", ErrorCollection.Reason.NOT_FOUND);
        }
        else if (issue.project != null && !parent.getProjectId().equals(issue.getProjectId()))
        {
            errors.addError("pid", "A sub-task must be in the project of its parent.");
        }
        if (issue.issueTypeId != null && !isSubTaskType(issue.issueTypeId))
        {
            errors.addError("issuetype", "The issue type of a sub-task must be a sub-task type.");
        }
        return new CreateValidationResult(issue, errors, holder(parameters));
    }

    @Override
    public IssueResult create(final ApplicationUser user, final CreateValidationResult result)
    {
        if (!result.isValid())
        {
            throw new IllegalStateException("You can not create an issue with an invalid validation result.");
        }
        try
        {
            return new IssueResult((MutableIssue) issueManager.createIssueObject(user, result.getIssue()));
        }
        catch (final CreateException e)
        {
            final ErrorCollection errors = new SimpleErrorCollection();
            errors.addErrorMessage(e.getMessage(), ErrorCollection.Reason.SERVER_ERROR);
            return new IssueResult(null, errors);
        }
    }

    @Override
    public UpdateValidationResult validateUpdate(final ApplicationUser user, final Long issueId, final IssueInputParameters parameters)
    {
        final ErrorCollection errors = new SimpleErrorCollection();
        final StandinIssue issue = changeable(user, issueId, ProjectPermissions.EDIT_ISSUES, errors);
        if (issue != null)
        {
            apply(parameters, issue, errors, false);
        }
        return new UpdateValidationResult(errors.hasAnyErrors() ? null : issue, errors, holder(parameters));
    }

    @Override
    public IssueResult update(final ApplicationUser user, final UpdateValidationResult result)
    {
        if (!result.isValid())
        {
            throw new IllegalStateException("You can not update an issue with an invalid validation result.");
        }
        return new IssueResult((MutableIssue) issueManager.updateIssue(user, result.getIssue(), EventDispatchOption.ISSUE_UPDATED, true));
    }

    @Override
    public DeleteValidationResult validateDelete(final ApplicationUser user, final Long issueId)
    {
        final ErrorCollection errors = new SimpleErrorCollection();
        final StandinIssue issue = changeable(user, issueId, ProjectPermissions.DELETE_ISSUES, errors);
        return new DeleteValidationResult(issue, errors);
    }

    /**
     * Deletes the issue with its sub-tasks, links, labels, custom field values, properties, fix versions and components;
     * then an issue event (deleted) tells of each deleted issue.
     */
    @Override
    public ErrorCollection delete(final ApplicationUser user, final DeleteValidationResult result)
    {
        final ErrorCollection errors = new SimpleErrorCollection();
        if (!result.isValid())
        {
            errors.addErrorMessage("You can not delete an issue with an invalid validation result.");
            return errors;
        }
        final List<Long> ids = new ArrayList<Long>(Sql.list("SELECT l.destination FROM issuelink l JOIN issuelinktype t ON t.id = l.linktype "
                + "WHERE t.pstyle = 'jira_subtask' AND l.source = ?", rs -> rs.getLong(1), result.getIssue().getId()));
        ids.add(result.getIssue().getId());
        final List<MutableIssue> deleted = new ArrayList<MutableIssue>();
        // Only links, labels, custom field values, properties and node associations are removed
        // with each issue. Jira's issue deletion also removes comments, worklogs and change
        // history, and those rows stay in place here.
        for (final Long id : ids)
        {
            deleted.add(issueManager.getIssueObject(id));
            Sql.update("DELETE FROM issuelink WHERE source = ? OR destination = ?", id, id);
            Sql.update("DELETE FROM label WHERE issue = ?", id);
            Sql.update("DELETE FROM customfieldvalue WHERE issue = ?", id);
            Sql.update("DELETE FROM entity_property WHERE entity_name = 'IssueProperty' AND entity_id = ?", id);
            Sql.update("DELETE FROM nodeassociation WHERE source_node_entity = 'Issue' AND source_node_id = ?", id);
            Sql.update("DELETE FROM jiraissue WHERE id = ?", id);
        }
        for (final MutableIssue issue : deleted)
        {
            eventPublisher.publish(new IssueEvent(issue, EventType.ISSUE_DELETED_ID));
        }
        return errors;
    }

    @Override
    public TransitionValidationResult validateTransition(final ApplicationUser user, final Long issueId, final int actionId,
            final IssueInputParameters parameters)
    {
        final ErrorCollection errors = new SimpleErrorCollection();
        final StandinIssue issue = changeable(user, issueId, new ProjectPermissionKey("TRANSITION_ISSUES"), errors);
        if (issue != null)
        {
            // Only the transition permission and the existence of the target status are checked.
            // No workflow conditions, validators, screens or post functions run, whereas Jira
            // evaluates all of these for the action.
            final Long category = Sql.one("SELECT statuscategory FROM issuestatus WHERE id = ?", rs -> rs.getLong(1), String.valueOf(actionId));
            if (category == null)
            {
                errors.addErrorMessage("The workflow has no action with id " + actionId + ".");
            }
            else
            {
                apply(parameters, issue, errors, false);
                issue.statusId = String.valueOf(actionId);
                issue.resolutionDate = category == DONE_CATEGORY ? new Timestamp(System.currentTimeMillis()) : null;
            }
        }
        return new TransitionValidationResult(errors.hasAnyErrors() ? null : issue, errors, holder(parameters),
                Collections.<String, Object>emptyMap(), actionId);
    }

    @Override
    public IssueResult transition(final ApplicationUser user, final TransitionValidationResult result)
    {
        if (!result.isValid())
        {
            throw new IllegalStateException("You can not transition an issue with an invalid validation result.");
        }
        return new IssueResult((MutableIssue) issueManager.updateIssue(user, result.getIssue(), EventDispatchOption.ISSUE_UPDATED, true));
    }

    @Override
    public AssignValidationResult validateAssign(final ApplicationUser user, final Long issueId, final String assigneeId)
    {
        final ErrorCollection errors = new SimpleErrorCollection();
        final StandinIssue issue = changeable(user, issueId, ProjectPermissions.ASSIGN_ISSUES, errors);
        if (issue != null && assigneeId != null)
        {
            final ApplicationUser assignee = userManager.getUserByName(assigneeId);
            if (assignee == null)
            {
                errors.addError("assignee", "User '" + assigneeId + "' does not exist.");
            }
            else if (!permissionManager.hasPermission(ProjectPermissions.ASSIGNABLE_USER, issue.getProjectObject(), assignee))
            {
                errors.addError("assignee", "User '" + assigneeId + "' cannot be assigned issues.");
            }
            else
            {
                issue.assigneeKey = assignee.getKey();
            }
        }
        else if (issue != null)
        {
            // A null assignee always unassigns the issue here. Jira rejects it when the
            // application option that allows unassigned issues is turned off.
            issue.assigneeKey = null;
        }
        return new AssignValidationResult(errors.hasAnyErrors() ? null : issue, errors, assigneeId);
    }

    @Override
    public IssueResult assign(final ApplicationUser user, final AssignValidationResult result)
    {
        if (!result.isValid())
        {
            throw new IllegalStateException("You can not assign an issue with an invalid validation result.");
        }
        return new IssueResult((MutableIssue) issueManager.updateIssue(user, result.getIssue(), EventDispatchOption.ISSUE_UPDATED, true));
    }

    @Override
    public IssueInputParameters newIssueInputParameters()
    {
        return new IssueInputParametersImpl();
    }

    @Override
    public IssueInputParameters newIssueInputParameters(final Map<String, String[]> actionParameters)
    {
        return new IssueInputParametersImpl(actionParameters);
    }

    private IssueResult visible(final ApplicationUser user, final MutableIssue issue)
    {
        final ErrorCollection errors = new SimpleErrorCollection();
        if (issue == null)
        {
            errors.addErrorMessage(i18nFactory.getInstance(user).getText("issue.service.issue.wasdeleted"), ErrorCollection.Reason.NOT_FOUND);
            return new IssueResult(null, errors);
        }
        if (!permissionManager.hasPermission(ProjectPermissions.BROWSE_PROJECTS, issue, user))
        {
            errors.addErrorMessage("You do not have the permission to see the specified issue.", ErrorCollection.Reason.FORBIDDEN);
            return new IssueResult(null, errors);
        }
        return new IssueResult(issue, errors);
    }

    /**
     * A copy of the issue to change, when it exists and the user has the permission; else null with the errors.
     */
    private StandinIssue changeable(final ApplicationUser user, final Long issueId, final ProjectPermissionKey permission,
            final ErrorCollection errors)
    {
        final IssueResult result = getIssue(user, issueId);
        if (!result.isValid())
        {
            errors.addErrorMessage(result.getErrorCollection().getErrorMessages().iterator().next(),
                    result.getErrorCollection().getReasons().iterator().next());
            return null;
        }
        if (!permissionManager.hasPermission(permission, result.getIssue(), user))
        {
            errors.addErrorMessage("You do not have the permission for this change of issue " + result.getIssue().getKey() + ".",
                    ErrorCollection.Reason.FORBIDDEN);
            return null;
        }
        return ((StandinIssue) result.getIssue()).copy();
    }

    private StandinIssue newIssue(final ApplicationUser user, final IssueInputParameters parameters, final ErrorCollection errors)
    {
        final StandinIssue issue = new StandinIssue();
        final String projectId = first(parameters, "pid");
        issue.project = projectId == null || !projectId.matches("[0-9]+") ? null : projectManager.getProjectObj(Long.valueOf(projectId));
        if (issue.project == null)
        {
            errors.addError("pid", "You must specify a valid project.");
        }
        else if (!permissionManager.hasPermission(ProjectPermissions.CREATE_ISSUES, issue.project, user))
        {
            errors.addErrorMessage("You do not have permission to create issues in this project.", ErrorCollection.Reason.FORBIDDEN);
        }
        if (first(parameters, "issuetype") == null)
        {
            errors.addError("issuetype", "You must specify an issue type.");
        }
        if (StringUtils.isBlank(first(parameters, "summary")))
        {
            errors.addError("summary", "You must specify a summary of the issue.");
        }
        // The new issue's status is the first row of issuestatus by sequence. Jira instead uses
        // the initial status of the workflow that the project's scheme assigns to the issue type.
        issue.statusId = Sql.one("SELECT id FROM issuestatus ORDER BY sequence LIMIT 1", rs -> rs.getString(1));
        issue.reporterKey = user == null ? null : user.getKey();
        if (issue.project != null && parameters.applyDefaultValuesWhenParameterNotProvided())
        {
            final FieldConfigScheme scheme = prioritySchemeManager.getScheme(issue.project);
            issue.priorityId = scheme == null ? null : prioritySchemeManager.getDefaultOption(scheme.getOneAndOnlyConfig());
            final ApplicationUser assignee = projectManager.getDefaultAssignee(issue.project, Collections.<ProjectComponent>emptyList());
            issue.assigneeKey = assignee == null ? null : assignee.getKey();
        }
        if (issue.project != null)
        {
            apply(parameters, issue, errors, true);
        }
        return issue;
    }

    /**
     * Sets the given fields on the issue; fields not given keep their values.
     */
    private void apply(final IssueInputParameters parameters, final StandinIssue issue, final ErrorCollection errors, final boolean create)
    {
        final Map<String, String[]> values = parameters.getActionParameters();
        if (values.containsKey("issuetype"))
        {
            issue.issueTypeId = checked(errors, "issuetype", first(parameters, "issuetype"), "SELECT id FROM issuetype WHERE id = ?");
        }
        if (values.containsKey("summary"))
        {
            issue.summary = first(parameters, "summary");
            if (StringUtils.isBlank(issue.summary))
            {
                errors.addError("summary", "You must specify a summary of the issue.");
            }
        }
        if (values.containsKey("description"))
        {
            issue.description = first(parameters, "description");
        }
        if (values.containsKey("status"))
        {
            issue.statusId = checked(errors, "status", first(parameters, "status"), "SELECT id FROM issuestatus WHERE id = ?");
        }
        if (values.containsKey("priority"))
        {
            issue.priorityId = checked(errors, "priority", first(parameters, "priority"), "SELECT id FROM priority WHERE id = ?");
        }
        if (values.containsKey("assignee"))
        {
            issue.assigneeKey = userKey(errors, "assignee", first(parameters, "assignee"));
        }
        if (values.containsKey("reporter"))
        {
            issue.reporterKey = userKey(errors, "reporter", first(parameters, "reporter"));
        }
        if (values.containsKey("duedate"))
        {
            issue.dueDate = date(errors, first(parameters, "duedate"));
        }
        if (values.containsKey("timetracking_originalestimate"))
        {
            issue.originalEstimate = duration(errors, "timetracking_originalestimate", first(parameters, "timetracking_originalestimate"));
            if (create && !values.containsKey("timetracking_remainingestimate"))
            {
                issue.estimate = issue.originalEstimate;
            }
        }
        if (values.containsKey("timetracking_remainingestimate"))
        {
            issue.estimate = duration(errors, "timetracking_remainingestimate", first(parameters, "timetracking_remainingestimate"));
        }
        if (values.containsKey("fixVersions"))
        {
            issue.fixVersionIds = ids(errors, "fixVersions", values.get("fixVersions"), "SELECT id FROM projectversion WHERE id = ? AND project = ?", issue);
        }
        if (values.containsKey("components"))
        {
            issue.componentIds = ids(errors, "components", values.get("components"), "SELECT id FROM component WHERE id = ? AND project = ?", issue);
        }
        for (final Map.Entry<String, String[]> entry : values.entrySet())
        {
            if (entry.getKey().startsWith("customfield_"))
            {
                final Long fieldId = Long.valueOf(entry.getKey().substring("customfield_".length()));
                if (Sql.one("SELECT id FROM customfield WHERE id = ?", rs -> rs.getLong(1), fieldId) == null)
                {
                    errors.addError(entry.getKey(), "The custom field does not exist.");
                }
                else
                {
                    if (issue.customFieldValues == null)
                    {
                        issue.customFieldValues = new LinkedHashMap<Long, String[]>();
                    }
                    issue.customFieldValues.put(fieldId, entry.getValue());
                }
            }
        }
    }

    private static String first(final IssueInputParameters parameters, final String field)
    {
        final String[] values = parameters.getActionParameters().get(field);
        return values == null || values.length == 0 || StringUtils.isEmpty(values[0]) ? null : values[0];
    }

    private static Map<String, Object> holder(final IssueInputParameters parameters)
    {
        return new LinkedHashMap<String, Object>(parameters.getActionParameters());
    }

    private static boolean isSubTaskType(final String issueTypeId)
    {
        return Sql.one("SELECT id FROM issuetype WHERE id = ? AND pstyle = 'jira_subtask'", rs -> rs.getString(1), issueTypeId) != null;
    }

    private static String checked(final ErrorCollection errors, final String field, final String id, final String query)
    {
        if (id != null && Sql.one(query, rs -> rs.getString(1), id) == null)
        {
            errors.addError(field, "'" + id + "' is not a valid value.");
        }
        return id;
    }

    private String userKey(final ErrorCollection errors, final String field, final String userName)
    {
        if (userName == null)
        {
            return null;
        }
        final ApplicationUser found = userManager.getUserByName(userName);
        if (found == null)
        {
            errors.addError(field, "User '" + userName + "' does not exist.");
            return null;
        }
        return found.getKey();
    }

    private Timestamp date(final ErrorCollection errors, final String text)
    {
        if (text == null)
        {
            return null;
        }
        final SimpleDateFormat format = new SimpleDateFormat(applicationProperties.getString("jira.date.picker.java.format"));
        format.setLenient(false);
        try
        {
            return new Timestamp(format.parse(text).getTime());
        }
        catch (final ParseException e)
        {
            errors.addError("duedate", "'" + text + "' is not a date in the format " + format.toPattern() + ".");
            return null;
        }
    }

    private Long duration(final ErrorCollection errors, final String field, final String text)
    {
        if (text == null)
        {
            return null;
        }
        final long hoursPerDay = Long.parseLong(applicationProperties.getString("jira.timetracking.hours.per.day"));
        final long daysPerWeek = Long.parseLong(applicationProperties.getString("jira.timetracking.days.per.week"));
        final Matcher matcher = DURATION_PART.matcher(text);
        long seconds = 0;
        int end = 0;
        // Each part must be whole digits followed by w, d, h or m. Jira also reads a bare number
        // in its default time unit and fractions such as 1.5h, and both of those are rejected
        // here.
        while (matcher.find() && matcher.start() == end)
        {
            final long amount = Long.parseLong(matcher.group(1));
            switch (matcher.group(2))
            {
                case "w":
                    seconds += amount * daysPerWeek * hoursPerDay * 3600;
                    break;
                case "d":
                    seconds += amount * hoursPerDay * 3600;
                    break;
                case "h":
                    seconds += amount * 3600;
                    break;
                default:
                    seconds += amount * 60;
            }
            end = matcher.end();
        }
        if (end == 0 || end != text.length())
        {
            errors.addError(field, "'" + text + "' is not a duration such as 1w 2d 3h 4m.");
            return null;
        }
        return seconds;
    }

    private static List<Long> ids(final ErrorCollection errors, final String field, final String[] values, final String query, final StandinIssue issue)
    {
        final List<Long> ids = new ArrayList<Long>();
        for (final String value : values)
        {
            final Long id = value != null && value.matches("[0-9]+") ? Long.valueOf(value) : null;
            if (id == null || Sql.one(query, rs -> rs.getLong(1), id, issue.getProjectId()) == null)
            {
                errors.addError(field, "'" + value + "' is not valid for this project.");
            }
            else
            {
                ids.add(id);
            }
        }
        return ids;
    }
}
