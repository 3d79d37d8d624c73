/*
 * Tests how JiraIssueStatusService splits the host's statuses by category. Only statuses whose
 * category key is done count as completed; all others, including one with no category, count as
 * incomplete, with the string IDs turned into longs. A status without a category gets default as
 * both its category name and its color name. StatusManager supplies the statuses, and the
 * StatusCategoryManager mock is left unstubbed, so any call on it returns Mockito's defaults.
 */
package com.atlassian.rm.jpo.env.issuestatus;

import com.atlassian.jira.config.StatusCategoryManager;
import com.atlassian.jira.config.StatusManager;
import com.atlassian.jira.issue.status.Status;
import com.atlassian.jira.issue.status.category.StatusCategory;
import com.google.common.collect.ImmutableList;

import org.junit.Test;

import static org.assertj.core.api.Assertions.assertThat;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.when;

public class JiraIssueStatusServiceTest
{
    @Test
    public void onlyStatusesInTheDoneCategoryAreCompletedAndThoseWithoutCategoryDefaultToOpen() throws Exception
    {
        final ImmutableList<Status> statuses = ImmutableList.of(
                status("1", "To Do", category("new", "To Do", "blue-gray")),
                status("2", "Done", category("done", "Done", "green")),
                status("3", "Legacy", null));
        final StatusManager statusManager = mock(StatusManager.class);
        when(statusManager.getStatuses()).thenReturn(statuses);
        final JiraIssueStatusService service = new JiraIssueStatusService(statusManager, mock(StatusCategoryManager.class));

        // Only status 2 is in the done category, so it is the one completed ID, as a long.
        assertThat(service.getCompletedStatuses()).containsExactly(2L);
        // The order follows the StatusManager list, 1 then 3, and the status without a category
        // counts as incomplete.
        assertThat(service.getIncompletedStatuses()).containsExactly(1L, 3L);
        // Index 2 picks Legacy, the third status in the manager's list.
        final IssueStatus legacy = service.getAllIssueStatuses().get(2);
        assertThat(legacy.getCategoryName()).isEqualTo("default");
        assertThat(legacy.getCategoryColorName()).isEqualTo("default");
        // the host knows no category of that name
        assertThat(service.isStatusCompleted(legacy)).isFalse();
    }

    /**
     * Status IDs are strings here, while the service's lists hold longs.
     */
    private static Status status(final String id, final String name, final StatusCategory category)
    {
        final Status status = mock(Status.class);
        when(status.getId()).thenReturn(id);
        when(status.getName()).thenReturn(name);
        when(status.getStatusCategory()).thenReturn(category);
        return status;
    }

    private static StatusCategory category(final String key, final String name, final String colorName)
    {
        final StatusCategory category = mock(StatusCategory.class);
        when(category.getKey()).thenReturn(key);
        when(category.getName()).thenReturn(name);
        when(category.getColorName()).thenReturn(colorName);
        return category;
    }
}
