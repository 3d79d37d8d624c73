package com.atlassian.jpo.version;

import com.atlassian.jpo.plan.data.DeepPlan;
import com.atlassian.rm.jpo.basics.scenario.Scenario;

import java.util.Set;

import org.springframework.stereotype.Component;

/**
 * The versions whose issues a plan leaves out.
 */
@Component("com.atlassian.jpo.version.ExcludedVersionService")
public class ExcludedVersionService
{
    /**
     * The plan's excluded versions; a scenario changes the versions of issues, not which versions the plan leaves
     * out, so neither the scenario nor whether its data counts changes them.
     */
    public Set<Long> getExcludedVersionIds(final Scenario scenario, final DeepPlan deepPlan, final boolean includeScenarioData)
    {
        // Delegates to the plan-only overload, so both overloads give the same set for the same
        // plan.
        return getExcludedVersionIds(deepPlan);
    }

    /**
     * For callers that hold no scenario. The plan alone decides the result.
     */
    public Set<Long> getExcludedVersionIds(final DeepPlan deepPlan)
    {
        // Returns whatever set the plan gives, with nothing added or removed.
        return deepPlan.getExcludedVersionIds();
    }
}
