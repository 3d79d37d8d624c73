package com.atlassian.rm.jpo.env;

import com.atlassian.jira.security.JiraAuthenticationContext;
import com.atlassian.jira.user.util.UserManager;
import com.atlassian.rm.jpo.env.issuestatus.EnvironmentIssueStatusService;
import com.atlassian.rm.jpo.env.issuetypes.EnvironmentIssueTypeService;
import com.atlassian.rm.jpo.env.issuetypes.IssueType;
import com.atlassian.rm.jpo.env.projects.EnvironmentProjectService;
import com.atlassian.rm.jpo.env.projects.EnvironmentVersionService;
import com.atlassian.rm.jpo.env.projects.EnvironmentVersionValidationException;
import com.atlassian.rm.jpo.env.projects.JiraComponent;
import com.atlassian.rm.jpo.env.projects.VersionValidationReason;
import com.atlassian.rm.jpo.env.skills.EnvironmentSkillService;
import com.atlassian.rm.jpo.env.time.EnvironmentTimeProperties;
import com.google.common.collect.ImmutableList;

import java.util.UUID;

import org.junit.Test;

import standin.host.Launcher;
import standin.host.jira.Sql;

import static org.assertj.core.api.Assertions.assertThat;
import static org.assertj.core.api.Assertions.assertThatThrownBy;

/**
 * The environment services of the started plug-in answer from the stand-in host's data.
 */
public class EnvironmentServicesInHostTest
{
    @Test
    public void servicesReadTheHostsIssueTypesStatusesAndSettingsAndReachTheTeamsPlugin() throws Exception
    {
        System.setProperty("standin.db.schema", "standin_test");
        try (Launcher launcher = new Launcher())
        {
            launcher.start();

            final EnvironmentIssueTypeService issueTypes = launcher.getBean(EnvironmentIssueTypeService.class);
            // Of all sub-task issue types, only "Sub-task" is shipped.
            assertThat(issueTypes.getAllSubTaskIssueTypes()).extracting(IssueType::getName).containsExactly("Sub-task");
            assertThat(issueTypes.getIssueTypeWithName("Epic").get().isSubTask()).isFalse();

            // the shipped statuses: only "Done" is in the done category
            assertThat(launcher.getBean(EnvironmentIssueStatusService.class).getCompletedStatuses()).containsExactly(10001L);

            final EnvironmentTimeProperties time = launcher.getBean(EnvironmentTimeProperties.class);
            // Both are compared as doubles: 8 hours a day and 5 days a week.
            assertThat(time.getHoursPerDay()).isEqualTo(8.0);
            assertThat(time.getDaysPerWeek()).isEqualTo(5.0);

            // the team management plug-in is installed beside it: a skill id it does not hold finds none
            assertThat(launcher.getBean(EnvironmentSkillService.class).get(ImmutableList.of(-1L))).isEmpty();
        }
    }

    @Test
    public void aProjectGivesAllItsComponentsAndAVersionThatCannotBeDeletedIsReported() throws Exception
    {
        System.setProperty("standin.db.schema", "standin_test");
        try (Launcher launcher = new Launcher())
        {
            launcher.start();
            // The user goes into both user tables, and ON CONFLICT DO NOTHING lets the insert pass
            // when an earlier run against the same schema left the row.
            Sql.update("INSERT INTO app_user (user_key, lower_user_name) VALUES ('envuser', 'envuser') ON CONFLICT DO NOTHING");
            Sql.update("INSERT INTO cwd_user (user_name, lower_user_name) VALUES ('envuser', 'envuser') ON CONFLICT DO NOTHING");
            // Logs that user in, so the calls below run as a known current user.
            launcher.getBean(JiraAuthenticationContext.class).setLoggedInUser(launcher.getBean(UserManager.class).getUserByName("envuser"));
            // A fresh key each run, "E" and eight uppercase hex digits of a random UUID, so the
            // project insert does not collide with projects from earlier runs.
            final String key = "E" + UUID.randomUUID().toString().substring(0, 8).toUpperCase();
            // RETURNING id hands back the new project's generated id, which the component rows
            // then point to.
            final long project = Sql.insert("INSERT INTO project (pname, pkey) VALUES (?, ?) RETURNING id", key, key);
            Sql.update("INSERT INTO component (project, cname) VALUES (?, 'Engine'), (?, 'Wings')", project, project);

            // Components come back in no fixed order, so only the set of names is checked.
            assertThat(launcher.getBean(EnvironmentProjectService.class).getProjectComponents(ImmutableList.of(project)))
                    .extracting(JiraComponent::getName).containsExactlyInAnyOrder("Engine", "Wings");

            // a version that does not exist
            assertThatThrownBy(() -> launcher.getBean(EnvironmentVersionService.class).delete(-1L))
                    .isInstanceOfSatisfying(EnvironmentVersionValidationException.class,
                            e -> assertThat(e.getReasons()).containsExactly(VersionValidationReason.NOT_FOUND));
        }
    }
}
