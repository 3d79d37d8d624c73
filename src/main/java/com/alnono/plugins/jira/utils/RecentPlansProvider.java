package com.alnono.plugins.jira.utils;

import com.alnono.roadmap.common.data.persistence.services.PortfolioPlanPersistence;
import com.atlassian.pocketknife.api.logging.Log;
import com.google.common.base.Optional;
import com.google.common.collect.Lists;
import com.google.gson.JsonParseException;

import java.util.List;

/**
 * A user's recently visited plans, latest first, at most MAX_PLANS of them. They are kept as JSON (see
 * RecentlyVisitedPlan) in the user's property com.alnono.roadmaps-jira.plans.recent.json. A user who has none
 * there still has them in the older property com.alnono.roadmaps-jira.plans.recent, as plan ids ("7", a plan of the
 * older generation; "7-2", one of the newer) or as JSON.
 */
public class RecentPlansProvider
{
    private static final Log LOGGER = Log.with(RecentPlansProvider.class);

    static final String RECENT_PLANS = "com.alnono.roadmaps-jira.plans.recent.json";
    static final String OBSOLETE_RECENT_PLANS = "com.alnono.roadmaps-jira.plans.recent";
    static final int MAX_PLANS = 10;

    private static final String NEWER_GENERATION_SUFFIX = "-2";

    private final PortfolioPlanPersistence planPersistence;
    private final UserPropertyManagerWrapper userProperties;

    public RecentPlansProvider(final PortfolioPlanPersistence planPersistence, final UserPropertyManagerWrapper userProperties)
    {
        this.planPersistence = planPersistence;
        this.userProperties = userProperties;
    }

    /**
     * Entries that can not be read are left out.
     */
    public List<RecentlyVisitedPlan> getRecentlyVisitedPlans()
    {
        final List<String> stored = userProperties.getStrings(RECENT_PLANS);
        // The older property is read only while the newer one holds no entries. Once add has
        // stored a list, the older property is no longer consulted, though nothing here removes
        // it.
        final boolean obsolete = stored.isEmpty();
        final List<RecentlyVisitedPlan> plans = Lists.newArrayList();
        for (final String entry : obsolete ? userProperties.getStrings(OBSOLETE_RECENT_PLANS) : stored)
        {
            try
            {
                // In the older property, an entry that starts with "{" after trimming is JSON;
                // anything else is a bare id such as " 7-2 ".
                plans.add(obsolete && !entry.trim().startsWith("{") ? fromObsoleteId(entry.trim()) : RecentlyVisitedPlan.fromJson(entry));
            }
            catch (final JsonParseException | IllegalStateException | NullPointerException | NumberFormatException e)
            {
                // A non-object value (IllegalStateException), a missing field
                // (NullPointerException) and a non-numeric id land here. Any other exception
                // propagates.
                LOGGER.warn("Recently visited plan '%s' can not be read.", entry);
            }
        }
        return plans;
    }

    /**
     * Puts the plan of the older generation first (once), drops the plans of the older generation that are gone,
     * keeps the latest MAX_PLANS and stores them; gives the stored list.
     */
    public List<RecentlyVisitedPlan> add(final Long planId) throws Exception
    {
        // A plan of the older generation never carries a scenario.
        return add(new RecentlyVisitedPlan(planId, Optional.<Long>absent(), 1));
    }

    /**
     * As add(planId), for a plan of either generation.
     */
    public List<RecentlyVisitedPlan> add(final RecentlyVisitedPlan visited) throws Exception
    {
        // Available ids are strings, so plan ids are compared through String.valueOf.
        final List<String> available = planPersistence.listAllAvailablePlanIds();
        // The visited plan goes first, and an equal earlier entry is skipped below, so it appears
        // once. Equality includes the scenario, so the same plan seen with another scenario stays
        // as a separate entry.
        final List<RecentlyVisitedPlan> plans = Lists.newArrayList(visited);
        for (final RecentlyVisitedPlan plan : getRecentlyVisitedPlans())
        {
            // Only plans of the older generation are checked against the available ones. Entries
            // of the newer generation are kept even if their plan is gone.
            if (!plan.equals(visited) && (plan.getJpoVersion() != 1 || available.contains(String.valueOf(plan.getPlanId()))))
            {
                plans.add(plan);
            }
        }
        // This copies rather than keeping a view. For example, 12 entries keep the first 10, which
        // are the latest.
        final List<RecentlyVisitedPlan> kept = Lists.newArrayList(plans.subList(0, Math.min(MAX_PLANS, plans.size())));
        final List<String> json = Lists.newArrayList();
        for (final RecentlyVisitedPlan plan : kept)
        {
            json.add(plan.toJson());
        }
        // Always writes the newer property, even when the list came from the older one. This moves
        // the user off the older property.
        userProperties.setStrings(RECENT_PLANS, json);
        return kept;
    }

    private static RecentlyVisitedPlan fromObsoleteId(final String id)
    {
        // "7-2" gives plan 7 of generation 2, and "7" gives plan 7 of generation 1. A non-numeric
        // id throws NumberFormatException, which the reader catches.
        return id.endsWith(NEWER_GENERATION_SUFFIX)
                ? new RecentlyVisitedPlan(Long.valueOf(id.substring(0, id.length() - NEWER_GENERATION_SUFFIX.length())), Optional.<Long>absent(), 2)
                : new RecentlyVisitedPlan(Long.valueOf(id), Optional.<Long>absent(), 1);
    }
}
