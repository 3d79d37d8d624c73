package com.alnono.roadmap.jira.common.components.issues;

import com.alnono.roadmap.common.data.entities.plans.IPlan;
import com.alnono.roadmap.common.data.entities.plans.PlanningUnit;
import com.alnono.roadmap.jira.common.components.utils.customfields.CustomFields;
import com.atlassian.jira.issue.Issue;
import com.atlassian.jira.issue.fields.CustomField;
import com.google.common.base.Optional;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * The issue fields whose values its work item takes: the summary is the item's title, the description its details,
 * and the issue's estimate its estimate as a whole, in the plan's unit. A plan in story points takes the story
 * points (the agile add-on's field) as its current and original estimate; a plan in hours or days takes the
 * remaining and original time estimates (of its days' working hours).
 */
@Component
public class SyncableFields
{
    /**
     * Example: 7200 seconds are 2 hours, which in days of 8 hours are 0.25 days.
     */
    private static final double SECONDS_PER_HOUR = 3600;

    private final CustomFields customFields;

    @Autowired
    public SyncableFields(final CustomFields customFields)
    {
        this.customFields = customFields;
    }

    public String title(final Issue issue)
    {
        return issue.getSummary();
    }

    public String details(final Issue issue)
    {
        return issue.getDescription();
    }

    /**
     * Absent when the issue has no estimate.
     */
    public Optional<Double> estimate(final Issue issue, final IPlan plan)
    {
        // A plan in story points reads the story points for both the current and the original
        // estimate, so the two are always equal there.
        return PlanningUnit.STORY_POINTS.unit().equals(plan.getPlanningUnit()) ? storyPoints(issue) : inUnit(issue.getEstimate(), plan);
    }

    public Optional<Double> originalEstimate(final Issue issue, final IPlan plan)
    {
        return PlanningUnit.STORY_POINTS.unit().equals(plan.getPlanningUnit()) ? storyPoints(issue) : inUnit(issue.getOriginalEstimate(), plan);
    }

    private Optional<Double> storyPoints(final Issue issue)
    {
        final CustomField field = customFields.tryGetStoryPointsCustomField();
        final Object value = field == null ? null : issue.getCustomFieldValue(field);
        // No field, no value or a value that is not a number all give absent.
        return value instanceof Number ? Optional.of(((Number) value).doubleValue()) : Optional.<Double>absent();
    }

    private static Optional<Double> inUnit(final Long seconds, final IPlan plan)
    {
        if (seconds == null)
        {
            return Optional.absent();
        }
        final double hours = seconds / SECONDS_PER_HOUR;
        // Every unit other than hours is taken as days of the plan's hours per day: 14400 seconds
        // in a plan of 8 hours per day give 0.5.
        return Optional.of(PlanningUnit.HOURS.unit().equals(plan.getPlanningUnit()) ? hours : hours / plan.getHoursPerDay());
    }
}
