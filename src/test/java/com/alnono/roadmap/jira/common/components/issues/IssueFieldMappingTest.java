/*
 * Checks how SyncableFields turns an issue's estimates into plan values, and how
 * JiraIssueEventHandler reacts while a SynchronizationFlagHandler marks an update as in progress.
 * The first two tests share one CustomFields mock and one Issue mock, and each test stubs them
 * itself. JUnit builds a fresh test instance for each test, so stubs never carry over from one
 * test to the next. The event test wires the handler mostly with bare mocks and watches only the
 * link and work-item persistence.
 */
package com.alnono.roadmap.jira.common.components.issues;

import com.alnono.roadmap.common.data.entities.plans.IPlan;
import com.alnono.roadmap.common.data.persistence.common.entitypersistence.PortfolioEstimatePersistence;
import com.alnono.roadmap.common.data.persistence.common.entitypersistence.PortfolioExtensionLinkPersistence;
import com.alnono.roadmap.common.data.persistence.common.entitypersistence.PortfolioWorkItemPersistence;
import com.alnono.roadmap.common.data.persistence.services.PortfolioPlanPersistence;
import com.alnono.roadmap.jira.common.components.sync.SynchronizationFlagHandler;
import com.alnono.roadmap.jira.common.components.utils.customfields.CustomFields;
import com.atlassian.jira.config.properties.ApplicationProperties;
import com.atlassian.jira.event.issue.IssueEvent;
import com.atlassian.jira.event.type.EventType;
import com.atlassian.jira.issue.Issue;
import com.atlassian.jira.issue.fields.CustomField;
import com.atlassian.rm.common.pkqdsl.legacy.ConnectionProvider;
import com.alnono.roadmap.common.extensions.workitems.WorkItemExtension;
import com.google.common.base.Optional;

import org.junit.Test;

import static org.assertj.core.api.Assertions.assertThat;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.verifyZeroInteractions;
import static org.mockito.Mockito.when;

/**
 * An issue's estimates reach its work item in the plan's unit; the plug-in's own issue updates do not come back.
 */
public class IssueFieldMappingTest
{
    private final CustomFields customFields = mock(CustomFields.class);
    private final SyncableFields fields = new SyncableFields(customFields);
    private final Issue issue = mock(Issue.class);

    @Test
    public void timeEstimatesTurnIntoHoursOrDaysOfThePlansWorkingDay()
    {
        // Jira estimates are in seconds: 5400 s is 1.5 hours, and 43200 s is 12 hours, which a
        // 6-hour plan day turns into 12 / 6 = 2.0 days.
        when(issue.getEstimate()).thenReturn(5400L);
        when(issue.getOriginalEstimate()).thenReturn(43200L);

        assertThat(fields.estimate(issue, plan("hours", 8))).isEqualTo(Optional.of(1.5));
        assertThat(fields.originalEstimate(issue, plan("days", 6))).isEqualTo(Optional.of(2.0));
        final Issue unestimated = mock(Issue.class);
        when(unestimated.getEstimate()).thenReturn(null);
        // A null estimate gives Optional.absent() rather than zero.
        assertThat(fields.estimate(unestimated, plan("days", 8))).isEqualTo(Optional.absent());
    }

    @Test
    public void aPlanInStoryPointsTakesTheStoryPointsField()
    {
        final CustomField storyPoints = mock(CustomField.class);
        // In a story-points plan, both the estimate and the original estimate come from the story
        // points field (5.0), and the 3600-second time estimate is ignored.
        when(customFields.tryGetStoryPointsCustomField()).thenReturn(storyPoints);
        when(issue.getCustomFieldValue(storyPoints)).thenReturn(5.0);
        when(issue.getEstimate()).thenReturn(3600L);

        assertThat(fields.estimate(issue, plan("story-points", 8))).isEqualTo(Optional.of(5.0));
        assertThat(fields.originalEstimate(issue, plan("story-points", 8))).isEqualTo(Optional.of(5.0));
    }

    @Test
    public void theEventsOfThePluginsOwnIssueUpdatesAreNotTakenBack()
    {
        final SynchronizationFlagHandler flagHandler = new SynchronizationFlagHandler();
        final PortfolioExtensionLinkPersistence links = mock(PortfolioExtensionLinkPersistence.class);
        final PortfolioWorkItemPersistence workItems = mock(PortfolioWorkItemPersistence.class);
        final JiraIssueEventHandler handler = new JiraIssueEventHandler(flagHandler, mock(ConnectionProvider.class), workItems,
                mock(PortfolioEstimatePersistence.class), mock(PortfolioPlanPersistence.class), links, mock(WorkItemExtension.class),
                mock(ApplicationProperties.class), fields);

        // The flag is raised before the event and lowered after it, so the handler sees the update
        // as the plug-in's own; it then touches neither links nor work items.
        flagHandler.startJiraUpdate();
        handler.handleIssueUpdatedEvent(new IssueEventWrapper(new IssueEvent(issue, EventType.ISSUE_UPDATED_ID)));
        flagHandler.endJiraUpdate();

        verifyZeroInteractions(links, workItems);
    }

    /**
     * The third argument is the estimation unit ("hours", "days" or "story-points") and the fourth
     * is the length of a working day in hours.
     */
    private static IPlan plan(final String unit, final double hoursPerDay)
    {
        return new IPlan.Impl("1", "plan", unit, hoursPerDay);
    }
}
