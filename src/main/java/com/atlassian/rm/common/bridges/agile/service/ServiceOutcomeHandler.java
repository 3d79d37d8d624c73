package com.atlassian.rm.common.bridges.agile.service;

import com.atlassian.rm.common.bridges.agile.AgileNotAvailableException;
import com.atlassian.rm.common.bridges.agile.AgileServiceOutcomeException;

/**
 * Runs an agile service call that answers with a ServiceOutcome and applies the outcome rules: errors go to
 * {@link ServiceOutcomeHandlerAction#handleErrors}, a value to {@link ServiceOutcomeHandlerAction#getResult}.
 */
public interface ServiceOutcomeHandler
{
    <TService, TServiceOutcome, TServiceOutcomeValue, TRetVal> TRetVal forServiceAccessor(
            ServiceOutcomeHandlerAction<TService, TServiceOutcome, TServiceOutcomeValue, TRetVal> action)
            throws AgileServiceOutcomeException, AgileNotAvailableException;
}
