package com.atlassian.rm.jpo.env;

import com.atlassian.rm.jpo.env.issuestatus.EnvironmentIssueStatusService;
import com.atlassian.rm.jpo.env.issuetypes.EnvironmentIssueTypeService;
import com.atlassian.rm.jpo.env.issuetypes.IssueType;
import com.atlassian.rm.jpo.env.skills.EnvironmentSkillService;
import com.atlassian.rm.jpo.env.time.EnvironmentTimeProperties;
import com.google.common.collect.ImmutableList;

import org.junit.Test;

import standin.host.Launcher;

import static org.assertj.core.api.Assertions.assertThat;

/**
 * The environment services of the started plug-in answer from the stand-in host's data.
 */
public class EnvironmentServicesInHostTest
{
    @Test
    public void servicesReadTheHostsIssueTypesStatusesAndSettingsAndReachTheTeamsPlugin() throws Exception
    {
        // This is set before the launcher is created, so its start-up reads this schema.
        System.setProperty("standin.db.schema", "standin_test");
        // Try-with-resources closes the launcher even when an assertion fails.
        try (Launcher launcher = new Launcher())
        {
            launcher.start();

            final EnvironmentIssueTypeService issueTypes = launcher.getBean(EnvironmentIssueTypeService.class);
            // The host holds exactly one sub-task type.
            assertThat(issueTypes.getAllSubTaskIssueTypes()).extracting(IssueType::getName).containsExactly("Sub-task");
            assertThat(issueTypes.getIssueTypeWithName("Epic").get().isSubTask()).isFalse();

            // the shipped statuses: only "Done" is in the done category
            assertThat(launcher.getBean(EnvironmentIssueStatusService.class).getCompletedStatuses()).containsExactly(10001L);

            final EnvironmentTimeProperties time = launcher.getBean(EnvironmentTimeProperties.class);
            // These are the host's shipped time-tracking defaults: 8 hours a day, 5 days a week.
            assertThat(time.getHoursPerDay()).isEqualTo(8.0);
            assertThat(time.getDaysPerWeek()).isEqualTo(5.0);

            // the team management plug-in is installed beside it: a skill id it does not hold finds none
            assertThat(launcher.getBean(EnvironmentSkillService.class).get(ImmutableList.of(-1L))).isEmpty();
        }
    }
}
