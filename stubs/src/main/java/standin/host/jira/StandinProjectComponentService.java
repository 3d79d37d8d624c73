// Stand-in host: project components in table component.
package standin.host.jira;

import com.atlassian.jira.bc.project.component.ProjectComponent;
import com.atlassian.jira.bc.project.component.ProjectComponentService;
import com.atlassian.jira.project.ProjectManager;
import com.atlassian.jira.user.ApplicationUser;
import com.atlassian.jira.util.ErrorCollection;

import java.sql.ResultSet;
import java.sql.SQLException;

import org.apache.commons.lang.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class StandinProjectComponentService implements ProjectComponentService
{
    private final ProjectManager projectManager;

    @Autowired
    public StandinProjectComponentService(final ProjectManager projectManager)
    {
        this.projectManager = projectManager;
    }

    /**
     * The user's permissions are not checked here; Jira requires project administration permission
     * to create a component.
     */
    @Override
    public ProjectComponent create(final ApplicationUser user, final ErrorCollection errorCollection, final String name,
            final String description, final String lead, final Long projectId, final Long assigneeType)
    {
        if (StringUtils.isBlank(name))
        {
            errorCollection.addError("name", "The component name must not be empty.");
        }
        if (projectManager.getProjectObj(projectId) == null)
        {
            errorCollection.addErrorMessage("No project could be found with id '" + projectId + "'.", ErrorCollection.Reason.NOT_FOUND);
        }
        else if (Sql.one("SELECT id FROM component WHERE project = ? AND lower(cname) = lower(?)", rs -> rs.getLong(1), projectId, name) != null)
        {
            errorCollection.addError("name", "A component with the name " + name + " already exists in this project.");
        }
        if (errorCollection.hasAnyErrors())
        {
            return null;
        }
        final long id = Sql.insert("INSERT INTO component (project, cname, description, lead, assigneetype) VALUES (?, ?, ?, ?, ?) RETURNING id",
                projectId, name, description, lead, assigneeType);
        return find(user, errorCollection, id);
    }

    @Override
    public ProjectComponent find(final ApplicationUser user, final ErrorCollection errorCollection, final Long id)
    {
        final ProjectComponent component = Sql.one("SELECT " + StandinComponent.COLUMNS + " FROM component WHERE id = ?",
                StandinComponent::new, id);
        if (component == null)
        {
            errorCollection.addErrorMessage("The component with id " + id + " does not exist.", ErrorCollection.Reason.NOT_FOUND);
        }
        return component;
    }

    static final class StandinComponent implements ProjectComponent
    {
        static final String COLUMNS = "id, project, cname, description, lead, assigneetype";

        private final Long id;
        private final Long projectId;
        private final String name;
        private final String description;
        private final String lead;
        private final long assigneeType;

        StandinComponent(final ResultSet rs) throws SQLException
        {
            id = rs.getLong("id");
            projectId = rs.getLong("project");
            name = rs.getString("cname");
            description = rs.getString("description");
            lead = rs.getString("lead");
            assigneeType = rs.getLong("assigneetype");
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
        public Long getProjectId()
        {
            return projectId;
        }

        @Override
        public String getLead()
        {
            return lead;
        }

        @Override
        public long getAssigneeType()
        {
            return assigneeType;
        }
    }
}
