/*
 * Tests JiraAgileSprint.isOverlappingMoreThanOneDay, which is expected to report an overlap only
 * when the span two sprints share is longer than one day. The sprint helper builds an active
 * sprint from a start and an end. A sprint without dates overlaps nothing, whichever side of the
 * call it is on.
 */
package com.atlassian.rm.jpo.env.sprints;

import com.google.common.base.Optional;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;
import org.junit.Test;

import static org.assertj.core.api.Assertions.assertThat;

public class JiraAgileSprintTest
{
    private static final DateTime MONDAY = new DateTime(2020, 3, 2, 9, 0, DateTimeZone.UTC);

    @Test
    public void sprintsOverlapOnlyWhenTheyShareMoreThanADay()
    {
        final JiraAgileSprint first = sprint(MONDAY, MONDAY.plusDays(5));

        // The first sprint runs five days from MONDAY. A sprint starting on day 4 shares exactly
        // 24 hours with it, which is not more than one day.
        assertThat(first.isOverlappingMoreThanOneDay(sprint(MONDAY.plusDays(4), MONDAY.plusDays(10)))).isFalse();
        // Starting one hour earlier makes the shared span 25 hours, which is enough to count.
        assertThat(first.isOverlappingMoreThanOneDay(sprint(MONDAY.plusDays(4).minusHours(1), MONDAY.plusDays(10)))).isTrue();
        // touching sprints share nothing
        assertThat(first.isOverlappingMoreThanOneDay(sprint(MONDAY.plusDays(5), MONDAY.plusDays(10)))).isFalse();
    }

    @Test
    public void aSprintWithoutDatesOverlapsNothing()
    {
        // All three date arguments are absent, so this sprint has no start or end to compare.
        final JiraAgileSprint undated = new JiraAgileSprint(2L, "undated", Optional.of(1L), AgileSprint.State.FUTURE, Optional.<Long>absent(),
                Optional.<DateTime>absent(), Optional.<DateTime>absent(), Optional.<DateTime>absent());

        assertThat(undated.isOverlappingMoreThanOneDay(sprint(MONDAY, MONDAY.plusDays(10)))).isFalse();
        assertThat(sprint(MONDAY, MONDAY.plusDays(10)).isOverlappingMoreThanOneDay(undated)).isFalse();
    }

    private static JiraAgileSprint sprint(final DateTime start, final DateTime end)
    {
        // Only the start and end vary; the ID, name, state and other fields are fixed and play no
        // part in the overlap.
        return new JiraAgileSprint(1L, "sprint", Optional.of(1L), AgileSprint.State.ACTIVE, Optional.of(1L),
                Optional.of(start), Optional.of(end), Optional.<DateTime>absent());
    }
}
