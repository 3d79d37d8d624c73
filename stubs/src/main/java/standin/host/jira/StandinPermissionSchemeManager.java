// Stand-in host: the association of projects with permission schemes in table nodeassociation.
package standin.host.jira;

import com.atlassian.jira.permission.PermissionSchemeManager;
import com.atlassian.jira.project.Project;

import org.springframework.stereotype.Component;

@Component
public class StandinPermissionSchemeManager implements PermissionSchemeManager
{
    /**
     * Scheme entities are read from the database on every permission check, so no copy is held to flush.
     */
    @Override
    public void flushSchemeEntities()
    {
    }

    @Override
    public void removeSchemesFromProject(final Project project)
    {
        Sql.update("DELETE FROM nodeassociation WHERE source_node_id = ? AND source_node_entity = 'Project' "
                + "AND sink_node_entity = 'PermissionScheme' AND association_type = 'ProjectScheme'", project.getId());
    }
}
