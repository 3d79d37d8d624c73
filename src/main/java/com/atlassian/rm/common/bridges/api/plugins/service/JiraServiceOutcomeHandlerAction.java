package com.atlassian.rm.common.bridges.api.plugins.service;

import com.atlassian.jira.bc.ServiceOutcome;

/**
 * One call on another plug-in's service that answers with the host's ServiceOutcome: the call, what to make of
 * its value, and what to do with its errors (by default: throw them as {@link JiraServiceOutcomeException}).
 */
public abstract class JiraServiceOutcomeHandlerAction<TService, TServiceOutcomeValue, TRetVal>
{
    public abstract ServiceOutcome<TServiceOutcomeValue> getServiceOutcome(TService service);

    public abstract TRetVal getResult(TServiceOutcomeValue value);

    /**
     * Override to return a fallback result instead of throwing; this default never returns
     * normally.
     */
    public TRetVal handleErrors(final ServiceOutcome<TServiceOutcomeValue> serviceOutcome)
    {
        throw JiraServiceOutcomeExceptionFactory.createExceptionForJiraServiceOutcome(serviceOutcome.getErrorCollection());
    }
}
