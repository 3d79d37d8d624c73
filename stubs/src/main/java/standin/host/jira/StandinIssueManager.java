// Stand-in host: issues in table jiraissue, their fix versions and components in nodeassociation, their custom
// field values in customfieldvalue.
package standin.host.jira;

import com.atlassian.jira.event.type.EventDispatchOption;
import com.atlassian.jira.exception.CreateException;
import com.atlassian.jira.issue.Issue;
import com.atlassian.jira.issue.IssueManager;
import com.atlassian.jira.issue.MutableIssue;
import com.atlassian.jira.project.Project;
import com.atlassian.jira.project.ProjectManager;
import com.atlassian.jira.user.ApplicationUser;

import java.sql.Timestamp;
import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * The stand-in host keeps no change history and publishes no issue events, whatever the dispatch option.
 */
@Component
public class StandinIssueManager implements IssueManager
{
    private final ProjectManager projectManager;

    @Autowired
    public StandinIssueManager(final ProjectManager projectManager)
    {
        this.projectManager = projectManager;
    }

    @Override
    public MutableIssue getIssueObject(final Long id)
    {
        return id == null ? null : Sql.one("SELECT " + StandinIssue.COLUMNS + " FROM jiraissue WHERE id = ?",
                rs -> new StandinIssue(rs, projectManager.getProjectObj(rs.getLong("project"))), id);
    }

    @Override
    public MutableIssue getIssueObject(final String key)
    {
        final int dash = key == null ? -1 : key.lastIndexOf('-');
        if (dash < 1 || !key.substring(dash + 1).matches("[0-9]+"))
        {
            return null;
        }
        final Project project = projectManager.getProjectObjByKey(key.substring(0, dash));
        return project == null ? null : Sql.one("SELECT " + StandinIssue.COLUMNS + " FROM jiraissue WHERE project = ? AND issuenum = ?",
                rs -> new StandinIssue(rs, project), project.getId(), Long.valueOf(key.substring(dash + 1)));
    }

    @Override
    public Issue createIssueObject(final ApplicationUser remoteUser, final Issue issue) throws CreateException
    {
        final StandinIssue newIssue = (StandinIssue) issue;
        if (newIssue.project == null || projectManager.getProjectObj(newIssue.project.getId()) == null)
        {
            throw new CreateException("The issue's project does not exist.");
        }
        final Long number = Sql.one("UPDATE project SET pcounter = pcounter + 1 WHERE id = ? RETURNING pcounter", rs -> rs.getLong(1),
                newIssue.project.getId());
        final Timestamp now = new Timestamp(System.currentTimeMillis());
        // The status is stored as the issue carries it; Jira's own createIssueObject takes it from
        // the initial step of the project's workflow.
        final long id = Sql.insert("INSERT INTO jiraissue (project, issuenum, issuetype, summary, description, issuestatus, priority, resolution, "
                        + "assignee, reporter, created, updated, duedate, resolutiondate, timeoriginalestimate, timeestimate, timespent, archived) "
                        + "VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, FALSE) RETURNING id",
                newIssue.project.getId(), number, newIssue.issueTypeId, newIssue.summary, newIssue.description, newIssue.statusId,
                newIssue.priorityId, newIssue.resolutionId, newIssue.assigneeKey, newIssue.reporterKey, now, now, newIssue.dueDate,
                newIssue.resolutionDate, newIssue.originalEstimate, newIssue.estimate, newIssue.timeSpent);
        writeAssociations(id, newIssue);
        return getIssueObject(id);
    }

    @Override
    public Issue updateIssue(final ApplicationUser user, final MutableIssue issue, final EventDispatchOption eventDispatchOption,
            final boolean sendMail)
    {
        final StandinIssue changed = (StandinIssue) issue;
        Sql.update("UPDATE jiraissue SET issuetype = ?, summary = ?, description = ?, issuestatus = ?, priority = ?, resolution = ?, assignee = ?, "
                        + "reporter = ?, updated = ?, duedate = ?, resolutiondate = ?, timeoriginalestimate = ?, timeestimate = ?, timespent = ?, "
                        + "archived = ? WHERE id = ?",
                changed.issueTypeId, changed.summary, changed.description, changed.statusId, changed.priorityId, changed.resolutionId,
                changed.assigneeKey, changed.reporterKey, new Timestamp(System.currentTimeMillis()), changed.dueDate, changed.resolutionDate,
                changed.originalEstimate, changed.estimate, changed.timeSpent, changed.archived, changed.id);
        writeAssociations(changed.id, changed);
        return getIssueObject(changed.id);
    }

    private static void writeAssociations(final long issueId, final StandinIssue issue)
    {
        writeNodes(issueId, issue.fixVersionIds, "Version", "IssueFixVersion");
        writeNodes(issueId, issue.componentIds, "Component", "IssueComponent");
        if (issue.customFieldValues != null)
        {
            for (final Map.Entry<Long, String[]> entry : issue.customFieldValues.entrySet())
            {
                Sql.update("DELETE FROM customfieldvalue WHERE issue = ? AND customfield = ?", issueId, entry.getKey());
                for (final String value : entry.getValue())
                {
                    if (value != null)
                    {
                        Sql.update("INSERT INTO customfieldvalue (issue, customfield, stringvalue, numbervalue) VALUES (?, ?, ?, ?)",
                                issueId, entry.getKey(), value, number(value));
                    }
                }
            }
        }
    }

    private static void writeNodes(final long issueId, final List<Long> sinkIds, final String sinkEntity, final String associationType)
    {
        if (sinkIds == null)
        {
            return;
        }
        Sql.update("DELETE FROM nodeassociation WHERE source_node_id = ? AND source_node_entity = 'Issue' AND association_type = ?", issueId,
                associationType);
        for (final Long sinkId : sinkIds)
        {
            Sql.update("INSERT INTO nodeassociation (source_node_id, source_node_entity, sink_node_id, sink_node_entity, association_type) "
                    + "VALUES (?, 'Issue', ?, ?, ?) ON CONFLICT DO NOTHING", issueId, sinkId, sinkEntity, associationType);
        }
    }

    private static Double number(final String value)
    {
        try
        {
            return Double.valueOf(value.trim());
        }
        catch (final NumberFormatException e)
        {
            return null;
        }
    }
}
