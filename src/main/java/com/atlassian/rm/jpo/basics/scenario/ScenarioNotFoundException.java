/*
 * Checked error signalling a missing scenario, identified by a fixed defined error code and an
 * optional plan and scenario id in the message.
 */
package com.atlassian.rm.jpo.basics.scenario;

import com.atlassian.rm.common.basics.errors.DefinedErrorException;
import com.google.common.collect.Lists;

import java.util.Collection;

/**
 * Exception to signal a missing scenario.
 */
public class ScenarioNotFoundException extends Exception implements DefinedErrorException
{
    public ScenarioNotFoundException()
    {
        super("Scenario not found");
    }

    public ScenarioNotFoundException(final long planId, final long scenarioId)
    {
        // Scenario id fills the first placeholder and plan id the second, e.g. plan 3, scenario 7
        // gives "Scenario 7 not found for plan 3".
        super(String.format("Scenario %s not found for plan %s", scenarioId, planId));
    }

    @Override
    public String getDefinedErrorCode()
    {
        return "scenario-not-found";
    }

    @Override
    public Collection<String> getErrorMessages()
    {
        // Returns a new empty list on every call.
        return Lists.newArrayList();
    }
}
