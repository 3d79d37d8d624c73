package com.atlassian.rm.jpo.plugin.views.report.generic.variant;

import com.atlassian.rm.jpo.basics.scenario.ScenarioNotFoundException;
import com.atlassian.rm.jpo.core.report.generic.GenericReport;
import com.atlassian.rm.jpo.plugin.views.common.data.ParameterProvider;
import com.atlassian.rm.jpo.plugin.views.common.data.PlanNotFoundException;
import com.atlassian.rm.jpo.plugin.views.plan.common.CachedPlanInformation;
import com.atlassian.rm.jpo.plugin.views.plan.common.CachedPlanInformationComponent;

import javax.servlet.http.HttpServletRequest;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * Opens a shared report in the page variant the request asks for: the full page ("success"), or, embedded in another
 * page, the one without the host's header ("success-headerless"). It loads the report's plan and scenario; when one
 * of them is gone, the full page says which ("plan-not-found", "scenario-not-found") and the embedded one shows its
 * error ("shared-report-error-headerless"). The page's title is the report's own, else the plan's.
 */
@Component("com.atlassian.rm.jpo.plugin.views.report.generic.variant.GenericReportVariantDispatcher")
public class GenericReportVariantDispatcher
{
    private final ParameterProvider parameterProvider;
    private final CachedPlanInformationComponent cachedPlanInformationComponent;

    @Autowired
    public GenericReportVariantDispatcher(final ParameterProvider parameterProvider, final CachedPlanInformationComponent cachedPlanInformationComponent)
    {
        this.parameterProvider = parameterProvider;
        this.cachedPlanInformationComponent = cachedPlanInformationComponent;
    }

    /**
     * Any failure other than a missing plan or scenario, such as a ProjectLimitExceededException,
     * propagates to the caller.
     */
    public VariantDispatchResponse load(final GenericReport report, final HttpServletRequest request) throws Exception
    {
        // Read before loading, so the embed flag also picks the error page.
        final boolean headerless = parameterProvider.getEmbedParameter(request);
        try
        {
            final CachedPlanInformation plan = cachedPlanInformationComponent.load(report.getPlanId(), report.getScenarioId());
            // The report's own title wins. The plan's title is used only when the report has none.
            return VariantDispatchResponse.success(headerless ? "success-headerless" : "success", report.getTitle().or(plan.getTitle()));
        }
        catch (final PlanNotFoundException e)
        {
            // An embedded page gets one generic error page; only the full page says which part is
            // missing.
            return VariantDispatchResponse.failure(headerless ? "shared-report-error-headerless" : "plan-not-found");
        }
        catch (final ScenarioNotFoundException e)
        {
            return VariantDispatchResponse.failure(headerless ? "shared-report-error-headerless" : "scenario-not-found");
        }
    }
}
