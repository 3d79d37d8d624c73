/*
 * Builds a scrum project whose name and key are both SCRUM. The admin user from the user utilities
 * creates it and then adds three tasks to it, so tests that use this definition start with three
 * issues.
 */
package it.com.alnono.plugins.jira.testdata;

import com.atlassian.jira.project.Project;
import com.atlassian.rm.common.envtestutils.ProjectDefinition;
import com.atlassian.rm.common.envtestutils.WiredTestUtils;
import com.atlassian.rm.common.envtestutils.tools.IssueType;

public class ScrumProject implements ProjectDefinition {

    private final String PROJECT_KEY = "SCRUM";

    @Override
    public Project instantiate(WiredTestUtils wiredTestUtils) throws Exception {
        Project project = wiredTestUtils.getProjectUtils().createScrumProject(wiredTestUtils.getUserUtils().getAdminUser(),
                PROJECT_KEY, PROJECT_KEY);
        // Three identical calls each create a separate task with no extra estimate or fields.
        wiredTestUtils.getIssueUtils().createIssue(project, wiredTestUtils.getUserUtils().getAdminUser(), IssueType.TASK);
        wiredTestUtils.getIssueUtils().createIssue(project, wiredTestUtils.getUserUtils().getAdminUser(), IssueType.TASK);
        wiredTestUtils.getIssueUtils().createIssue(project, wiredTestUtils.getUserUtils().getAdminUser(), IssueType.TASK);
        return project;
    }

}
