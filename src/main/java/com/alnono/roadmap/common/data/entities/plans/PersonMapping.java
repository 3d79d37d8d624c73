package com.alnono.roadmap.common.data.entities.plans;

import com.alnono.roadmap.common.data.entities.people.SchedulingInterval;
import com.alnono.roadmap.common.data.entities.people.SchedulingResource;

import java.util.List;

/**
 * The persons behind a plan's resources: the days a resource is absent because its person is.
 */
public interface PersonMapping
{
    /**
     * The absences are the person's, not the resource's own; presence intervals stay on the
     * resource.
     */
    List<SchedulingInterval> getAbsences(SchedulingResource resource);
}
