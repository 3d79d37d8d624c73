/*
 * Maps the agile add-on's Sprint to AgileSprint and back, field by field: sprintToAgileSprint and
 * transformSprints wrap nullable dates in Optional, agileSprintToSprint unwraps absent values to
 * null, and the two transformSprintState overloads and transformSprintStates convert the state
 * enums by constant name. It holds no state, and every method is static and package-private.
 */
package com.atlassian.rm.common.bridges.agile.sprints;

import com.atlassian.greenhopper.service.sprint.Sprint;
import com.google.common.base.Optional;
import com.google.common.collect.Lists;
import com.google.common.collect.Sets;

import java.util.Collection;
import java.util.List;
import java.util.Set;

/**
 * Converts between the agile add-on's sprints and the bridges' {@link AgileSprint}. The add-on's sprint is typed
 * Object where it leaves this class, as the bridges do with the add-on's types.
 */
final class SprintsTransformer
{
    private SprintsTransformer()
    {
    }

    static AgileSprint sprintToAgileSprint(final Object sprintObject)
    {
        // Any other type fails here with ClassCastException.
        final Sprint sprint = (Sprint) sprintObject;
        // Only the three dates are wrapped; a null state fails in transformSprintState.
        return new DefaultAgileSprint.Builder()
                .id(sprint.getId())
                .title(sprint.getName())
                .agileBoardId(sprint.getRapidViewId())
                .state(transformSprintState(sprint.getState()))
                .sequence(sprint.getSequence())
                .startDate(Optional.fromNullable(sprint.getStartDate()))
                .endDate(Optional.fromNullable(sprint.getEndDate()))
                .completeDate(Optional.fromNullable(sprint.getCompleteDate()))
                .build();
    }

    static Object agileSprintToSprint(final AgileSprint agileSprint)
    {
        // Absent optionals become null, and a null state is passed on as null rather than failing
        // in transformSprintState.
        return Sprint.builder()
                .id(agileSprint.getId())
                .name(agileSprint.getTitle())
                .rapidViewId(agileSprint.getAgileBoardId().orNull())
                .state(agileSprint.getState() == null ? null : transformSprintState(agileSprint.getState()))
                .sequence(agileSprint.getSequence().orNull())
                .startDate(agileSprint.getStartDateTime().orNull())
                .endDate(agileSprint.getEndDateTime().orNull())
                .completeDate(agileSprint.getCompleteDateTime().orNull())
                .build();
    }

    static List<AgileSprint> transformSprints(final Collection<Sprint> sprints)
    {
        // Sized to the input; the results keep the collection's iteration order.
        final List<AgileSprint> agileSprints = Lists.newArrayListWithCapacity(sprints.size());
        for (final Sprint sprint : sprints)
        {
            agileSprints.add(sprintToAgileSprint(sprint));
        }
        return agileSprints;
    }

    static AgileSprint.State transformSprintState(final Sprint.State state)
    {
        // Works only while both enums share constant names: a name missing on the other side
        // throws IllegalArgumentException, and a null state throws NullPointerException.
        return AgileSprint.State.valueOf(state.name());
    }

    static Sprint.State transformSprintState(final AgileSprint.State state)
    {
        return Sprint.State.valueOf(state.name());
    }

    static Set<Sprint.State> transformSprintStates(final Set<AgileSprint.State> states)
    {
        // Distinct states keep distinct names, so the sizes match; the HashSet keeps no order.
        final Set<Sprint.State> sprintStates = Sets.newHashSet();
        for (final AgileSprint.State state : states)
        {
            sprintStates.add(transformSprintState(state));
        }
        return sprintStates;
    }
}
