package com.alnono.roadmap.jira.common.components.extension.issues.sync;

import com.alnono.roadmap.common.data.entities.plans.PlanningUnit;
import com.atlassian.jira.issue.IssueInputParameters;
import com.google.common.base.Optional;

/**
 * Writes a work item's estimates (in its plan's unit) to an issue's time tracking, in minutes.
 */
final class EstimateSyncUtils
{
    private EstimateSyncUtils()
    {
    }

    /**
     * In legacy mode the host keeps one estimate: the current one is written as both.
     */
    static void setEstimatesOnJiraIssue(final IssueInputParameters parameters, final Optional<Double> current, final Optional<Double> original,
            final String planningUnit, final Double hoursPerDay, final boolean legacyMode)
    {
        if (legacyMode)
        {
            if (current.isPresent())
            {
                final String estimate = minutes(current.get(), planningUnit, hoursPerDay);
                // In legacy mode an absent current estimate writes nothing, even when an original
                // estimate is present.
                parameters.setOriginalAndRemainingEstimate(estimate, estimate);
            }
            return;
        }
        // Outside legacy mode each estimate is written only when present. An absent one leaves
        // that field untouched.
        if (original.isPresent())
        {
            parameters.setOriginalEstimate(minutes(original.get(), planningUnit, hoursPerDay));
        }
        if (current.isPresent())
        {
            parameters.setRemainingEstimate(minutes(current.get(), planningUnit, hoursPerDay));
        }
    }

    /**
     * As "90m" for 1.5 hours, or for 0.1875 days of 8 hours.
     */
    static String minutes(final double estimate, final String planningUnit, final Double hoursPerDay)
    {
        // Any unit other than hours is taken as days. In that case hoursPerDay must not be null,
        // because unboxing it would throw.
        final double hours = PlanningUnit.HOURS.unit().equals(planningUnit) ? estimate : estimate * hoursPerDay;
        return Math.round(hours * 60) + "m";
    }
}
