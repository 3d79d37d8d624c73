// Stand-in host: a version as held in table projectversion.
package standin.host.jira;

import com.atlassian.jira.project.Project;
import com.atlassian.jira.project.version.Version;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Date;

public class StandinVersion implements Version
{
    static final String COLUMNS = "id, project, vname, description, sequence, released, archived, startdate, releasedate";

    private final Long id;
    private final Project project;
    private final String name;
    private final String description;
    private final Date startDate;
    private final Date releaseDate;
    private final Long sequence;
    private final boolean archived;

    /**
     * This class keeps no released flag, unlike Jira's Version, which has isReleased().
     */
    StandinVersion(final ResultSet rs, final Project project) throws SQLException
    {
        this.id = rs.getLong("id");
        this.project = project;
        this.name = rs.getString("vname");
        this.description = rs.getString("description");
        this.startDate = rs.getTimestamp("startdate");
        this.releaseDate = rs.getTimestamp("releasedate");
        this.sequence = Sql.getLong(rs, "sequence");
        this.archived = rs.getBoolean("archived");
    }

    @Override
    public Long getId()
    {
        return id;
    }

    @Override
    public String getName()
    {
        return name;
    }

    @Override
    public String getDescription()
    {
        return description;
    }

    @Override
    public Date getStartDate()
    {
        return startDate;
    }

    @Override
    public Date getReleaseDate()
    {
        return releaseDate;
    }

    @Override
    public Project getProjectObject()
    {
        return project;
    }

    @Override
    public Long getProjectId()
    {
        return project == null ? null : project.getId();
    }

    @Override
    public Long getSequence()
    {
        return sequence;
    }

    @Override
    public boolean isArchived()
    {
        return archived;
    }

    @Override
    public boolean equals(final Object o)
    {
        return o instanceof Version && id.equals(((Version) o).getId());
    }

    @Override
    public int hashCode()
    {
        return id.hashCode();
    }

    @Override
    public String toString()
    {
        return name;
    }
}
