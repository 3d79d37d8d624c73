/*
 * Builds, without throwing, an AgileServiceOutcomeException whose message names the message key of
 * each item in an Agile ErrorCollection, logging each key at info level.
 */
package com.atlassian.rm.common.bridges.agile.service;

import com.atlassian.greenhopper.model.validation.ErrorCollection;
import com.atlassian.pocketknife.api.logging.Log;
import com.atlassian.rm.common.bridges.agile.AgileServiceOutcomeException;

public class AgileServiceOutcomeExceptionFactory
{
    private static final Log LOGGER = Log.with(AgileServiceOutcomeExceptionFactory.class);

    public static <T> AgileServiceOutcomeException createException(T errorCollection) throws AgileServiceOutcomeException
    {
        // the error collection is passed in generically, so it has to be cast here
        ErrorCollection castedErrorCollection = (ErrorCollection) errorCollection;
        LOGGER.info("Errors found in Agile ServiceOutcome.");
        String message = "Errors found in Agile ServiceOutcome.";
        // Keys are appended in collection order; items with keys a and b give "Errors found in
        // Agile ServiceOutcome. Key: a. Key: b."
        for (ErrorCollection.ErrorItem item : castedErrorCollection.getErrors())
        {
            LOGGER.info("Key: " + item.getMessageKey());
            message += " Key: " + item.getMessageKey() + ".";
        }
        return new AgileServiceOutcomeException(message);
    }
}
