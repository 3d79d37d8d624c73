/*
 * Precomputes, in create, a fixed map from each resource id to the absence list of the plan person
 * whose id equals the resource's person id. getAbsences then answers with a single lookup on the
 * resource's id.
 */
package com.alnono.roadmap.common.rest.services.teams.velocity;

import com.alnono.roadmap.common.data.entities.people.SchedulingInterval;
import com.alnono.roadmap.common.data.entities.people.SchedulingPerson;
import com.alnono.roadmap.common.data.entities.people.SchedulingResource;
import com.alnono.roadmap.common.data.entities.plans.PersonMapping;
import com.alnono.roadmap.common.data.entities.plans.SchedulingPlan;
import com.google.common.collect.ImmutableMap;

import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import javax.annotation.concurrent.Immutable;

/**
 * The absences of the given resources, taken from their persons in the plan; a resource whose person the plan does
 * not know has none.
 */
@Immutable
public class PersonMappingImpl implements PersonMapping
{
    private final Map<String, List<SchedulingInterval>> absencesByResource;

    private PersonMappingImpl(final Map<String, List<SchedulingInterval>> absencesByResource)
    {
        this.absencesByResource = absencesByResource;
    }

    @Override
    public List<SchedulingInterval> getAbsences(final SchedulingResource resource)
    {
        final List<SchedulingInterval> absences = absencesByResource.get(resource.getId());
        // Resources that were not passed to create also fall here and get an empty list, never
        // null.
        return absences == null ? Collections.<SchedulingInterval>emptyList() : absences;
    }

    public static PersonMapping create(final Collection<SchedulingResource> resources, final SchedulingPlan plan)
    {
        final ImmutableMap.Builder<String, List<SchedulingInterval>> absences = ImmutableMap.builder();
        // Compares every resource with every plan person, so the work grows with the number of
        // resources times the number of persons.
        for (final SchedulingResource resource : resources)
        {
            for (final SchedulingPerson person : plan.getPersons())
            {
                if (person.getId().equals(resource.getPersonId()))
                {
                    // ImmutableMap.Builder.build throws on a duplicate key. So a resource id given
                    // twice, or two plan persons sharing the resource's person id, makes create
                    // fail.
                    absences.put(resource.getId(), person.getAbsences());
                }
            }
        }
        return new PersonMappingImpl(absences.build());
    }
}
