// Stand-in host: versions in table projectversion, ordered by sequence; issues name them in nodeassociation.
package standin.host.jira;

import com.atlassian.jira.exception.CreateException;
import com.atlassian.jira.project.Project;
import com.atlassian.jira.project.ProjectManager;
import com.atlassian.jira.project.version.Version;
import com.atlassian.jira.project.version.VersionManager;

import java.util.ArrayList;
import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class StandinVersionManager implements VersionManager
{
    private final ProjectManager projectManager;

    @Autowired
    public StandinVersionManager(final ProjectManager projectManager)
    {
        this.projectManager = projectManager;
    }

    @Override
    public Version getVersion(final Long id)
    {
        return id == null ? null : Sql.one("SELECT " + StandinVersion.COLUMNS + " FROM projectversion WHERE id = ?",
                rs -> new StandinVersion(rs, projectManager.getProjectObj(rs.getLong("project"))), id);
    }

    @Override
    public List<Version> getVersions(final Long projectId)
    {
        final Project project = projectManager.getProjectObj(projectId);
        return new ArrayList<Version>(Sql.list("SELECT " + StandinVersion.COLUMNS + " FROM projectversion WHERE project = ? ORDER BY sequence, id",
                rs -> new StandinVersion(rs, project), projectId));
    }

    @Override
    public Version createVersion(final String name, final java.util.Date startDate, final java.util.Date releaseDate, final String description,
            final Long projectId, final Long scheduleAfterVersion, final boolean released) throws CreateException
    {
        if (projectManager.getProjectObj(projectId) == null)
        {
            throw new CreateException("No project with id " + projectId + ".");
        }
        final long id = Sql.insert("INSERT INTO projectversion (project, vname, description, sequence, released, startdate, releasedate) "
                        + "VALUES (?, ?, ?, (SELECT COALESCE(MAX(v.sequence), 0) + 1 FROM projectversion v WHERE v.project = ?), ?, ?, ?) RETURNING id",
                projectId, name, description, projectId, released, startDate, releaseDate);
        if (scheduleAfterVersion != null)
        {
            moveVersionAfter(getVersion(id), scheduleAfterVersion);
        }
        return getVersion(id);
    }

    @Override
    public void moveVersionAfter(final Version version, final Long anchorVersionId)
    {
        final List<Version> order = getVersions(version.getProjectObject().getId());
        order.remove(version);
        int position = 0;
        for (int i = 0; anchorVersionId != null && i < order.size(); i++)
        {
            if (order.get(i).getId().equals(anchorVersionId))
            {
                position = i + 1;
            }
        }
        order.add(position, version);
        for (int i = 0; i < order.size(); i++)
        {
            Sql.update("UPDATE projectversion SET sequence = ? WHERE id = ?", (long) i + 1, order.get(i).getId());
        }
    }

    @Override
    public void deleteVersion(final Version version)
    {
        Sql.update("DELETE FROM nodeassociation WHERE sink_node_entity = 'Version' AND sink_node_id = ?", version.getId());
        Sql.update("DELETE FROM projectversion WHERE id = ?", version.getId());
    }

    @Override
    public Version archiveVersion(final Version version, final boolean archive)
    {
        Sql.update("UPDATE projectversion SET archived = ? WHERE id = ?", archive, version.getId());
        return getVersion(version.getId());
    }
}
