package com.atlassian.rm.jpo.plugin.views.common.data;

/**
 * A page asked for a plan that does not exist.
 */
public class PlanNotFoundException extends Exception
{
    /**
     * The message carries the requested plan id.
     */
    public PlanNotFoundException(final long planId)
    {
        super("No plan has the id " + planId);
    }
}
