package com.atlassian.rm.common.bridges.agile.service;

import com.atlassian.greenhopper.model.validation.ErrorCollection;
import com.atlassian.greenhopper.service.ServiceOutcome;
import com.atlassian.rm.common.bridges.agile.AgileServiceOutcomeException;

/**
 * One agile service call for a {@link ServiceOutcomeHandler}: the call, what to make of its value, and what to do
 * with its errors (by default: throw them as {@link AgileServiceOutcomeException}).
 */
public abstract class ServiceOutcomeHandlerAction<TService, TServiceOutcome, TServiceOutcomeValue, TRetVal>
{
    public abstract TServiceOutcome getServiceOutcome(TService service);

    public abstract TRetVal getResult(TServiceOutcomeValue value);

    public TRetVal handleErrors(final TServiceOutcome serviceOutcome) throws AgileServiceOutcomeException
    {
        // The cast assumes TServiceOutcome is the agile add-on's ServiceOutcome. Any other type
        // fails with ClassCastException.
        throw AgileServiceOutcomeExceptionFactory.createException(((ServiceOutcome<?>) serviceOutcome).getErrors());
    }

    /**
     * Whether the outcome's errors are exactly one error, with the given message key.
     */
    protected boolean hasSingleError(final TServiceOutcome serviceOutcome, final String messageKey)
    {
        final ErrorCollection errors = ((ServiceOutcome<?>) serviceOutcome).getErrors();
        // A null collection, or any error count other than one, including zero, gives false.
        if (errors == null || errors.getErrors().size() != 1)
        {
            return false;
        }
        // messageKey must not be null, because equals is called on it.
        return messageKey.equals(errors.getErrors().iterator().next().getMessageKey());
    }
}
