/*
 * Gives a plan page's title from the plan information that the current request stored, with a
 * fixed fallback; the class only holds a static method and cannot be instantiated.
 */
package com.atlassian.rm.jpo.plugin.views.plan.view.common;

import com.atlassian.rm.jpo.plugin.views.plan.common.CachedPlanInformation;
import com.atlassian.rm.jpo.plugin.views.plan.common.CachedPlanInformationComponent;
import com.google.common.base.Optional;

/**
 * The title a plan's page shows: the title of the plan the request loaded.
 */
public final class PlanTitleProvider
{
    public static final String DEFAULT_TITLE = "Untitled plan";

    private PlanTitleProvider()
    {
    }

    public static String getPlanTitle(final CachedPlanInformationComponent cachedPlanInformationComponent)
    {
        final Optional<CachedPlanInformation> information = cachedPlanInformationComponent.get();
        // DEFAULT_TITLE is used when no plan load ran earlier in this request.
        return information.isPresent() ? information.get().getTitle() : DEFAULT_TITLE;
    }
}
