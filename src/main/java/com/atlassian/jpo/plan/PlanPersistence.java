package com.atlassian.jpo.plan;

import com.atlassian.jpo.plan.data.DeepPlan;
import com.google.common.base.Optional;

/**
 * The plans the plug-in stores.
 */
public interface PlanPersistence
{
    /**
     * Absent when there is no plan of that id.
     */
    Optional<DeepPlan> get(long planId) throws Exception;
}
