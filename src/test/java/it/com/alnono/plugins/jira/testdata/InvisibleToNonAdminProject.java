/*
 * Builds a test project, key ITNA, that only administrators can reach. The logged-in user creates
 * it with one version, X, and in the Users role the jira-users group is swapped for
 * jira-administrators.
 */
package it.com.alnono.plugins.jira.testdata;

import com.atlassian.jira.project.Project;
import com.atlassian.rm.common.envtestutils.ProjectDefinition;
import com.atlassian.rm.common.envtestutils.WiredTestUtils;

/**
 * A project which is invisibile to non-administrator users.
 */
public class InvisibleToNonAdminProject implements ProjectDefinition {

    @Override
    public Project instantiate(WiredTestUtils wiredTestUtils) throws Exception {
        Project project = wiredTestUtils.getProjectUtils().createStandardProject(
                wiredTestUtils.getLoginManager().getLoggedInUser(), "Invisible to Non-Admin", "ITNA");
        wiredTestUtils.getVersionUtils().createVersionInProject("X", project);
        // The swap removes ordinary users' access and keeps the role filled with administrators.
        wiredTestUtils.getProjectRoleUtils().removeGroupFromRole("jira-users", "Users", project);
        wiredTestUtils.getProjectRoleUtils().addGroupToRole("jira-administrators", "Users", project);
        return project;
    }

}
