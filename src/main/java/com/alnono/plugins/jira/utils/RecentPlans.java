/*
 * Reads a user's recently visited plans in one static call. It wraps the raw property set and
 * builds a fresh RecentPlansProvider each time, so nothing is kept between calls.
 */
package com.alnono.plugins.jira.utils;

import com.alnono.roadmap.common.data.persistence.services.PortfolioPlanPersistence;
import com.opensymphony.module.propertyset.PropertySet;

import java.util.List;

/**
 * The recently visited plans kept in a user's properties (see RecentPlansProvider).
 */
public final class RecentPlans
{
    private RecentPlans()
    {
    }

    public static List<RecentlyVisitedPlan> getPlans(final PortfolioPlanPersistence planPersistence, final PropertySet userProperties)
    {
        return new RecentPlansProvider(planPersistence, new UserPropertyManagerWrapper(userProperties)).getRecentlyVisitedPlans();
    }
}
