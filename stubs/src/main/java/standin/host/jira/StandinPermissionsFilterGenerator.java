// Stand-in host: the issue index query for the projects a user may browse (field projid).
package standin.host.jira;

import com.atlassian.jira.issue.search.parameters.lucene.PermissionsFilterGenerator;
import com.atlassian.jira.permission.ProjectPermissions;
import com.atlassian.jira.project.Project;
import com.atlassian.jira.project.ProjectManager;
import com.atlassian.jira.security.PermissionManager;
import com.atlassian.jira.user.ApplicationUser;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.apache.lucene.search.Query;
import org.apache.lucene.search.TermInSetQuery;
import org.apache.lucene.util.BytesRef;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * A user who may browse no project (an anonymous one) gets a query that matches nothing.
 */
@Component
public class StandinPermissionsFilterGenerator implements PermissionsFilterGenerator
{
    private final ProjectManager projectManager;
    private final PermissionManager permissionManager;

    @Autowired
    public StandinPermissionsFilterGenerator(final ProjectManager projectManager, final PermissionManager permissionManager)
    {
        this.projectManager = projectManager;
        this.permissionManager = permissionManager;
    }

    @Override
    public Query getQuery(final ApplicationUser searcher)
    {
        return getQuery(searcher, projectManager.getProjectObjects());
    }

    @Override
    public Query getQuery(final ApplicationUser searcher, final Collection<Project> projects)
    {
        final List<BytesRef> browsable = new ArrayList<BytesRef>();
        for (final Project project : projects)
        {
            if (permissionManager.hasPermission(ProjectPermissions.BROWSE_PROJECTS, project, searcher))
            {
                browsable.add(new BytesRef(project.getId().toString()));
            }
        }
        // Unlike Jira's filter, issue security levels are ignored; only project browsing counts.
        return new TermInSetQuery(StandinIssueIndexManager.PROJECT, browsable);
    }
}
