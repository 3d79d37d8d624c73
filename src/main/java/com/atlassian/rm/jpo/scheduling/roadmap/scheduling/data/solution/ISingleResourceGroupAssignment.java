package com.atlassian.rm.jpo.scheduling.roadmap.scheduling.data.solution;

import com.atlassian.rm.jpo.scheduling.roadmap.scheduling.util.IWorkAssignable;
import com.atlassian.rm.jpo.scheduling.util.function.IIntegerInterval;

/**
 * The work assignments of one item on the resources of one group; the interval spans the work
 * slots used.
 */
public interface ISingleResourceGroupAssignment extends IWorkAssignable, IIntegerInterval
{
}
