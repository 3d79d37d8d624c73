/*
 * Adds a plan and one of its scenarios to the logged-in user's recently visited plans, which
 * RecentPlansProvider keeps in the user's property set. Each call builds a fresh provider over
 * that property set, so this Spring singleton holds no per-user state between calls.
 */
package com.atlassian.rm.jpo.plugin.views.common.recentlyviewed;

import com.alnono.plugins.jira.utils.RecentPlansProvider;
import com.alnono.plugins.jira.utils.RecentlyVisitedPlan;
import com.alnono.plugins.jira.utils.UserPropertyManagerWrapper;
import com.alnono.roadmap.common.data.persistence.services.PortfolioPlanPersistence;
import com.atlassian.jira.security.JiraAuthenticationContext;
import com.atlassian.jira.user.ApplicationUser;
import com.atlassian.jira.user.UserPropertyManager;
import com.google.common.base.Optional;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * Records the plans the logged-in user opens among the user's recently visited plans, which the Plans menu lists.
 */
@Component("com.atlassian.rm.jpo.plugin.views.common.recentlyviewed.RecentlyViewedComponent")
public class RecentlyViewedComponent
{
    /**
     * This generation value is stamped on every entry the component records; RecentlyVisitedPlan
     * is what interprets it.
     */
    private static final int NEWER_GENERATION = 2;

    private final JiraAuthenticationContext authenticationContext;
    private final UserPropertyManager userPropertyManager;
    private final PortfolioPlanPersistence planPersistence;

    @Autowired
    public RecentlyViewedComponent(final JiraAuthenticationContext authenticationContext, final UserPropertyManager userPropertyManager,
                                   final PortfolioPlanPersistence planPersistence)
    {
        this.authenticationContext = authenticationContext;
        this.userPropertyManager = userPropertyManager;
        this.planPersistence = planPersistence;
    }

    public void addRecentlyVisited(final long planId, final long scenarioId) throws Exception
    {
        final ApplicationUser user = authenticationContext.getLoggedInUser();
        // With no logged-in user nothing is recorded and no error is raised, since there is no
        // property set to write to.
        if (user != null)
        {
            // The scenario id is always present in the recorded entry, and exceptions from the
            // provider or the plan persistence propagate through the declared throws Exception.
            new RecentPlansProvider(planPersistence, new UserPropertyManagerWrapper(userPropertyManager.getPropertySet(user)))
                    .add(new RecentlyVisitedPlan(planId, Optional.of(scenarioId), NEWER_GENERATION));
        }
    }
}
