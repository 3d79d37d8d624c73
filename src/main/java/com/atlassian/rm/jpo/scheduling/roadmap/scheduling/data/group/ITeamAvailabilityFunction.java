package com.atlassian.rm.jpo.scheduling.roadmap.scheduling.data.group;

import com.atlassian.rm.jpo.scheduling.roadmap.scheduling.data.resources.IWorkSlotFunction;

/**
 * The availability of a whole team per work slot.
 */
public interface ITeamAvailabilityFunction extends IWorkSlotFunction
{
}
