// Stand-in host: project roles in table projectrole, their holders per project in projectroleactor.
package standin.host.jira;

import com.atlassian.jira.bc.projectroles.ProjectRoleService;
import com.atlassian.jira.project.Project;
import com.atlassian.jira.security.roles.ProjectRole;
import com.atlassian.jira.util.ErrorCollection;

import java.util.Collection;

import org.springframework.stereotype.Component;

/**
 * Actors are checked before any change: every one must exist (and, to be removed, hold the role), else nothing
 * changes.
 */
@Component
public class StandinProjectRoleService implements ProjectRoleService
{
    private static final String USER_ACTOR = "atlassian-user-role-actor";
    private static final String GROUP_ACTOR = "atlassian-group-role-actor";

    @Override
    public ProjectRole getProjectRoleByName(final String name, final ErrorCollection errorCollection)
    {
        final ProjectRole role = Sql.one("SELECT id, name FROM projectrole WHERE lower(name) = lower(?)", rs -> new Role(rs.getLong(1), rs.getString(2)),
                name);
        if (role == null)
        {
            errorCollection.addErrorMessage("No project role with the name '" + name + "' exists.", ErrorCollection.Reason.NOT_FOUND);
        }
        return role;
    }

    /**
     * Neither adding nor removing actors checks the calling user here, while Jira's service
     * reports an error when the logged-in user may not administer the project's roles.
     */
    @Override
    public void addActorsToProjectRole(final Collection<String> actors, final ProjectRole projectRole, final Project project,
            final String actorType, final ErrorCollection errorCollection)
    {
        for (final String actor : actors)
        {
            checkActor(actor, actorType, errorCollection);
            if (holds(actor, projectRole, project, actorType))
            {
                errorCollection.addErrorMessage("'" + actor + "' already has the role " + projectRole.getName() + " in " + project.getKey() + ".");
            }
        }
        if (errorCollection.hasAnyErrors())
        {
            return;
        }
        for (final String actor : actors)
        {
            Sql.update("INSERT INTO projectroleactor (pid, projectroleid, roletype, roletypeparameter) VALUES (?, ?, ?, ?)", project.getId(),
                    projectRole.getId(), actorType, actor);
        }
    }

    @Override
    public void removeActorsFromProjectRole(final Collection<String> actors, final ProjectRole projectRole, final Project project,
            final String actorType, final ErrorCollection errorCollection)
    {
        for (final String actor : actors)
        {
            if (!holds(actor, projectRole, project, actorType))
            {
                errorCollection.addErrorMessage("'" + actor + "' does not have the role " + projectRole.getName() + " in " + project.getKey() + ".");
            }
        }
        if (errorCollection.hasAnyErrors())
        {
            return;
        }
        for (final String actor : actors)
        {
            Sql.update("DELETE FROM projectroleactor WHERE pid = ? AND projectroleid = ? AND roletype = ? AND roletypeparameter = ?", project.getId(),
                    projectRole.getId(), actorType, actor);
        }
    }

    private static void checkActor(final String actor, final String actorType, final ErrorCollection errorCollection)
    {
        final String query;
        if (USER_ACTOR.equals(actorType))
        {
            query = "SELECT id FROM app_user WHERE user_key = ?";
        }
        else if (GROUP_ACTOR.equals(actorType))
        {
            query = "SELECT id FROM cwd_group WHERE lower_group_name = lower(?)";
        }
        else
        {
            errorCollection.addErrorMessage("'" + actorType + "' is not a kind of role actor.");
            return;
        }
        if (Sql.one(query, rs -> rs.getLong(1), actor) == null)
        {
            errorCollection.addErrorMessage("'" + actor + "' does not exist.", ErrorCollection.Reason.NOT_FOUND);
        }
    }

    private static boolean holds(final String actor, final ProjectRole projectRole, final Project project, final String actorType)
    {
        return Sql.one("SELECT id FROM projectroleactor WHERE pid = ? AND projectroleid = ? AND roletype = ? AND roletypeparameter = ?",
                rs -> rs.getLong(1), project.getId(), projectRole.getId(), actorType, actor) != null;
    }

    private static final class Role implements ProjectRole
    {
        private final Long id;
        private final String name;

        Role(final Long id, final String name)
        {
            this.id = id;
            this.name = name;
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
    }
}
