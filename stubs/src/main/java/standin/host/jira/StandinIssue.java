// Stand-in host: an issue as held in table jiraissue, or one being built to be stored there.
package standin.host.jira;

import com.atlassian.jira.component.ComponentAccessor;
import com.atlassian.jira.config.IssueTypeManager;
import com.atlassian.jira.config.StatusManager;
import com.atlassian.jira.issue.Issue;
import com.atlassian.jira.issue.IssueManager;
import com.atlassian.jira.issue.MutableIssue;
import com.atlassian.jira.issue.fields.CustomField;
import com.atlassian.jira.issue.issuetype.IssueType;
import com.atlassian.jira.issue.status.Status;
import com.atlassian.jira.project.Project;
import com.atlassian.jira.project.version.Version;
import com.atlassian.jira.user.ApplicationUser;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Fix versions, components and custom field values are only held while an issue is created or updated (null:
 * left as stored); the stored ones are read from their own tables.
 */
public class StandinIssue implements MutableIssue
{
    static final String COLUMNS = "id, project, issuenum, issuetype, summary, description, issuestatus, priority, resolution, assignee, "
            + "reporter, created, updated, duedate, resolutiondate, timeoriginalestimate, timeestimate, timespent, archived";

    Long id;
    Project project;
    Long number;
    String issueTypeId;
    String summary;
    String description;
    String statusId;
    String priorityId;
    String resolutionId;
    String assigneeKey;
    String reporterKey;
    Timestamp created;
    Timestamp updated;
    Timestamp dueDate;
    Timestamp resolutionDate;
    Long originalEstimate;
    Long estimate;
    Long timeSpent;
    boolean archived;
    List<Long> fixVersionIds;
    List<Long> componentIds;
    Map<Long, String[]> customFieldValues;

    StandinIssue()
    {
    }

    StandinIssue(final ResultSet rs, final Project project) throws SQLException
    {
        id = rs.getLong("id");
        this.project = project;
        number = rs.getLong("issuenum");
        issueTypeId = rs.getString("issuetype");
        summary = rs.getString("summary");
        description = rs.getString("description");
        statusId = rs.getString("issuestatus");
        priorityId = rs.getString("priority");
        resolutionId = rs.getString("resolution");
        assigneeKey = rs.getString("assignee");
        reporterKey = rs.getString("reporter");
        created = rs.getTimestamp("created");
        updated = rs.getTimestamp("updated");
        dueDate = rs.getTimestamp("duedate");
        resolutionDate = rs.getTimestamp("resolutiondate");
        originalEstimate = Sql.getLong(rs, "timeoriginalestimate");
        estimate = Sql.getLong(rs, "timeestimate");
        timeSpent = Sql.getLong(rs, "timespent");
        archived = rs.getBoolean("archived");
    }

    /**
     * A copy to change without touching this issue.
     */
    StandinIssue copy()
    {
        final StandinIssue copy = new StandinIssue();
        copy.id = id;
        copy.project = project;
        copy.number = number;
        copy.issueTypeId = issueTypeId;
        copy.summary = summary;
        copy.description = description;
        copy.statusId = statusId;
        copy.priorityId = priorityId;
        copy.resolutionId = resolutionId;
        copy.assigneeKey = assigneeKey;
        copy.reporterKey = reporterKey;
        copy.created = created;
        copy.updated = updated;
        copy.dueDate = dueDate;
        copy.resolutionDate = resolutionDate;
        copy.originalEstimate = originalEstimate;
        copy.estimate = estimate;
        copy.timeSpent = timeSpent;
        copy.archived = archived;
        copy.customFieldValues = customFieldValues == null ? null : new LinkedHashMap<Long, String[]>(customFieldValues);
        copy.fixVersionIds = fixVersionIds;
        copy.componentIds = componentIds;
        return copy;
    }

    @Override
    public Long getId()
    {
        return id;
    }

    @Override
    public String getKey()
    {
        return number == null ? null : project.getKey() + "-" + number;
    }

    @Override
    public Long getProjectId()
    {
        return project == null ? null : project.getId();
    }

    @Override
    public Project getProjectObject()
    {
        return project;
    }

    @Override
    public String getSummary()
    {
        return summary;
    }

    @Override
    public String getIssueTypeId()
    {
        return issueTypeId;
    }

    @Override
    public boolean isArchived()
    {
        return archived;
    }

    /**
     * The stored fix versions (table nodeassociation, 'IssueFixVersion'), in their project's order.
     */
    @Override
    public Collection<Version> getFixVersions()
    {
        // Fix versions set on this object are not returned here; Jira's issue gives back what was
        // set on it, even before it is stored.
        if (id == null)
        {
            return new ArrayList<Version>();
        }
        return new ArrayList<Version>(Sql.list("SELECT " + StandinVersion.COLUMNS + " FROM projectversion WHERE id IN "
                + "(SELECT sink_node_id FROM nodeassociation WHERE source_node_id = ? AND association_type = 'IssueFixVersion') "
                + "ORDER BY sequence, id", rs -> new StandinVersion(rs, project), id));
    }

    @Override
    public Long getNumber()
    {
        return number;
    }

    @Override
    public Long getParentId()
    {
        return id == null ? null : Sql.one("SELECT l.source FROM issuelink l JOIN issuelinktype t ON t.id = l.linktype "
                + "WHERE t.pstyle = 'jira_subtask' AND l.destination = ? ORDER BY l.id", rs -> rs.getLong(1), id);
    }

    @Override
    public boolean isSubTask()
    {
        final IssueType issueType = getIssueTypeObject();
        return issueType != null && issueType.isSubTask();
    }

    @Override
    public Timestamp getUpdated()
    {
        return updated;
    }

    @Override
    public Issue getParentObject()
    {
        return ComponentAccessor.getComponent(IssueManager.class).getIssueObject(getParentId());
    }

    @Override
    public Object getCustomFieldValue(final CustomField customField)
    {
        // Values set on this object are not returned, and an issue not yet stored always gives
        // null; Jira's issue first returns a value set on it.
        return id == null ? null : customField.getCustomFieldType().getValueFromIssue(customField, this);
    }

    @Override
    public String getDescription()
    {
        return description;
    }

    @Override
    public IssueType getIssueTypeObject()
    {
        return issueTypeId == null ? null : ComponentAccessor.getComponent(IssueTypeManager.class).getIssueType(issueTypeId);
    }

    @Override
    public Status getStatusObject()
    {
        return statusId == null ? null : ComponentAccessor.getComponent(StatusManager.class).getStatus(statusId);
    }

    /**
     * The issues linked from this one by a sub-task link, in the links' sequence.
     */
    @Override
    public Collection<Issue> getSubTaskObjects()
    {
        if (id == null)
        {
            return new ArrayList<Issue>();
        }
        return new ArrayList<Issue>(Sql.list("SELECT " + COLUMNS + " FROM jiraissue WHERE id IN (SELECT l.destination FROM issuelink l "
                + "JOIN issuelinktype t ON t.id = l.linktype WHERE t.pstyle = 'jira_subtask' AND l.source = ?) ORDER BY "
                + "(SELECT l.sequence FROM issuelink l WHERE l.source = ? AND l.destination = jiraissue.id LIMIT 1), id",
                rs -> new StandinIssue(rs, project), id, id));
    }

    @Override
    public Long getOriginalEstimate()
    {
        return originalEstimate;
    }

    @Override
    public Long getEstimate()
    {
        return estimate;
    }

    @Override
    public Long getTimeSpent()
    {
        return timeSpent;
    }

    @Override
    public void setProjectObject(final Project project)
    {
        this.project = project;
    }

    @Override
    public void setIssueTypeId(final String issueTypeId)
    {
        this.issueTypeId = issueTypeId;
    }

    @Override
    public void setSummary(final String summary)
    {
        this.summary = summary;
    }

    @Override
    public void setDescription(final String description)
    {
        this.description = description;
    }

    @Override
    public void setReporter(final ApplicationUser reporter)
    {
        this.reporterKey = reporter == null ? null : reporter.getKey();
    }

    @Override
    public boolean equals(final Object o)
    {
        return o instanceof StandinIssue && id != null && id.equals(((StandinIssue) o).id);
    }

    @Override
    public int hashCode()
    {
        return id == null ? 0 : id.hashCode();
    }

    @Override
    public String toString()
    {
        return getKey();
    }
}
