/*
 * Builds a test project, key RTNA, that non-administrators can read but not edit, by attaching a
 * restricted permission scheme from PermissionUtils. instantiate creates the project, a version X
 * and the scheme, storing the scheme in a field. cleanup then detaches the schemes and deletes
 * that stored scheme.
 */
package it.com.alnono.plugins.jira.testdata;

import com.atlassian.jira.project.Project;
import com.atlassian.jira.scheme.Scheme;
import com.atlassian.rm.common.envtestutils.DisposableProjectDefinition;
import com.atlassian.rm.common.envtestutils.WiredTestUtils;

import it.com.alnono.plugins.jira.testutils.PermissionUtils;

import org.springframework.beans.factory.annotation.Autowired;

/**
 * A project which is readable to non-administrator users, but not editable.
 */
public class ReadOnlyToNonAdminProject implements DisposableProjectDefinition {

    private final PermissionUtils permissionUtils;
    /**
     * Set only by instantiate, so cleanup must run on the same instance after instantiate has
     * created the scheme.
     */
    private Scheme restrictedPermissionsScheme;

    @Autowired
    public ReadOnlyToNonAdminProject(PermissionUtils permissionUtils) throws Exception {
        this.permissionUtils = permissionUtils;
    }

    @Override
    public void cleanup(WiredTestUtils wiredTestUtils, Project project) throws Exception {
        // The schemes are detached from the project before the scheme itself is deleted, so the
        // scheme is no longer assigned when deletion happens.
        permissionUtils.removeSchemesFromProject(project);
        permissionUtils.deletePermissionsScheme(restrictedPermissionsScheme);
    }

    @Override
    public Project instantiate(WiredTestUtils wiredTestUtils) throws Exception {
        Project project = wiredTestUtils.getProjectUtils().createStandardProject(
                wiredTestUtils.getLoginManager().getLoggedInUser(), "Readonly to Non-Admin", "RTNA");
        wiredTestUtils.getVersionUtils().createVersionInProject("X", project);

        restrictedPermissionsScheme = permissionUtils.createRestrictedPermissionsScheme();

        permissionUtils.addSchemeToProject(project, restrictedPermissionsScheme);
        return project;
    }
}
