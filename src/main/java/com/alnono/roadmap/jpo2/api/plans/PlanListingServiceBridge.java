package com.alnono.roadmap.jpo2.api.plans;

import com.alnono.roadmap.jpo2.api.Portfolio2Exception;

import java.util.List;
import java.util.Set;

/**
 * Bridge to the newer generation's plans.
 */
public interface PlanListingServiceBridge
{
    /**
     * The plans with these ids that exist and the current user may see.
     */
    List<Plan> getPlans(Set<Long> planIds) throws Portfolio2Exception;
}
