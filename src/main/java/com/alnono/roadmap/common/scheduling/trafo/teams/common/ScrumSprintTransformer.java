package com.alnono.roadmap.common.scheduling.trafo.teams.common;

import com.alnono.roadmap.common.data.entities.people.SchedulingSprint;
import com.alnono.roadmap.common.data.entities.people.SchedulingTeam;
import com.alnono.roadmap.common.scheduling.common.ITimeTransformer;
import com.atlassian.rm.jpo.scheduling.roadmap.scheduling.data.group.IdentifiableInterval;
import com.atlassian.rm.jpo.scheduling.roadmap.scheduling.data.group.TimeStepPresenceFunction;
import com.atlassian.rm.jpo.scheduling.roadmap.scheduling.data.group.VariableScrumWorkSlots;
import com.atlassian.rm.jpo.scheduling.roadmap.scheduling.data.group.WeeklyScrumWorkSlots;
import com.atlassian.rm.jpo.scheduling.roadmap.scheduling.data.group.WorkSlotsDefinition;
import com.atlassian.rm.jpo.scheduling.util.function.IIntegerInterval;
import com.atlassian.rm.jpo.scheduling.util.function.IntegerInterval;
import com.google.common.collect.Lists;

import java.util.List;

import javax.annotation.concurrent.Immutable;

/**
 * The work slots of a scrum team: its defined sprints (those not over before time step 0, in order of start; one
 * that overlaps an earlier one is left out), the gaps before and between them, then sprints of the team's length
 * (else the plan's) one after the other. A team without defined sprints has sprints of that length from step 0 on.
 */
@Immutable
public class ScrumSprintTransformer
{
    private final ITimeTransformer timeTransformer;
    private final TimeStepPresenceFunction presenceFunction;

    public ScrumSprintTransformer(final ITimeTransformer timeTransformer, final TimeStepPresenceFunction presenceFunction)
    {
        this.timeTransformer = timeTransformer;
        this.presenceFunction = presenceFunction;
    }

    public WorkSlotsDefinition createWorkSlotDefinition(final SchedulingTeam team, final int globalSprintLength)
    {
        // The team's own sprint length takes precedence over the plan's.
        final int weeks = team.getSprintLength() != null ? team.getSprintLength() : globalSprintLength;
        final List<IdentifiableInterval> sprints = Lists.newArrayList();
        for (final SchedulingSprint sprint : team.getSprints())
        {
            final int end = timeTransformer.getTimestep(sprint.getEndDate());
            // Sprints that end before step 0 are dropped. A sprint ending at step 0 is kept, and
            // its start may be negative.
            if (end >= 0)
            {
                sprints.add(new IdentifiableInterval(sprint.getId(), timeTransformer.getTimestep(sprint.getStartDate()), end));
            }
        }
        if (sprints.isEmpty())
        {
            return WeeklyScrumWorkSlots.create(team.getId(), presenceFunction, weeks);
        }
        // List.sort is stable, so for equal starts the sprint listed first is kept and the later
        // one is skipped as overlapping.
        sprints.sort((sprint1, sprint2) -> Integer.compare(sprint1.getStart(), sprint2.getStart()));
        final List<IdentifiableInterval> defined = Lists.newArrayList();
        final List<IIntegerInterval> gaps = Lists.newArrayList();
        // Starts at 0, or earlier when the first sprint is already running. For example, a first
        // start of 4 leaves a gap from 0 to 3, and a first start of -2 leaves no gap.
        int next = Math.min(0, sprints.get(0).getStart());
        for (final IdentifiableInterval sprint : sprints)
        {
            // A sprint that starts inside an accepted one is skipped entirely, not trimmed.
            if (sprint.getStart() < next)
            {
                continue;
            }
            if (sprint.getStart() > next)
            {
                gaps.add(new IntegerInterval(next, sprint.getStart() - 1));
            }
            defined.add(sprint);
            // The next sprint or gap may begin on the step right after this sprint's inclusive
            // end.
            next = sprint.getEnd() + 1;
        }
        return VariableScrumWorkSlots.createForTeam(team.getId(), defined, gaps, presenceFunction, weeks);
    }
}
