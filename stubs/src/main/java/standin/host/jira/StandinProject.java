// Stand-in host: a project as read from table project.
package standin.host.jira;

import com.atlassian.jira.bc.project.component.ProjectComponent;
import com.atlassian.jira.issue.issuetype.IssueType;
import com.atlassian.jira.project.Project;
import com.atlassian.jira.project.version.Version;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collection;

public class StandinProject implements Project
{
    static final String COLUMNS = "id, pkey, pname, lead, assigneetype, archived";

    private final Long id;
    private final String key;
    private final String name;
    private final String leadUserKey;
    private final Long assigneeType;
    private final boolean archived;

    StandinProject(final ResultSet rs) throws SQLException
    {
        this.id = rs.getLong("id");
        this.key = rs.getString("pkey");
        this.name = rs.getString("pname");
        this.leadUserKey = rs.getString("lead");
        this.assigneeType = Sql.getLong(rs, "assigneetype");
        this.archived = rs.getBoolean("archived");
    }

    @Override
    public Long getId()
    {
        return id;
    }

    @Override
    public String getKey()
    {
        return key;
    }

    @Override
    public String getName()
    {
        return name;
    }

    @Override
    public boolean isArchived()
    {
        return archived;
    }

    /**
     * Every project uses every issue type of table issuetype.
     */
    @Override
    public Collection<IssueType> getIssueTypes()
    {
        // Jira instead returns the issue types of the project's issue type scheme.
        return StandinIssueType.all();
    }

    @Override
    public Collection<ProjectComponent> getProjectComponents()
    {
        return new ArrayList<ProjectComponent>(Sql.list("SELECT " + StandinProjectComponentService.StandinComponent.COLUMNS
                + " FROM component WHERE project = ? ORDER BY cname, id", StandinProjectComponentService.StandinComponent::new, id));
    }

    @Override
    public Collection<Version> getVersions()
    {
        return new ArrayList<Version>(Sql.list("SELECT " + StandinVersion.COLUMNS + " FROM projectversion WHERE project = ? ORDER BY sequence, id",
                rs -> new StandinVersion(rs, this), id));
    }

    String getLeadUserKey()
    {
        return leadUserKey;
    }

    Long getAssigneeType()
    {
        return assigneeType;
    }

    @Override
    public boolean equals(final Object o)
    {
        return o instanceof Project && id.equals(((Project) o).getId());
    }

    @Override
    public int hashCode()
    {
        return id.hashCode();
    }

    @Override
    public String toString()
    {
        return key;
    }
}
