package com.atlassian.rm.jpo.basics.scenario;

/**
 * A scenario of a plan: a set of changes to the plan's issues that are not written to the issues themselves.
 */
public interface Scenario
{
    long getPlanId();

    /**
     * Both ids are primitive longs, so neither can be null.
     */
    long getScenarioId();
}
