package com.atlassian.rm.common.bridges.agile.service;

import com.atlassian.greenhopper.model.validation.ErrorCollection;
import com.atlassian.pocketknife.api.logging.Log;
import com.atlassian.rm.common.bridges.agile.AgileServiceOutcomeException;

/**
 * Creates an {@link AgileServiceOutcomeException} that incorporates the details of the passed error collection.
 *
 * Each agile service has a different return type so this method should be generic.
 */
public class AgileServiceOutcomeExceptionFactory {

    private static final Log LOGGER = Log.with(AgileServiceOutcomeExceptionFactory.class);

    /**
     * The parameter is generic only so any outcome's error object can be passed, but it must be an
     * ErrorCollection or the cast throws ClassCastException.
     */
    public static <T> AgileServiceOutcomeException createException(T errorCollection) {
        ErrorCollection castedErrorCollection = (ErrorCollection) errorCollection;
        LOGGER.info("Errors found in Agile ServiceOutcome.");
        // Each error key is appended, for example two items give "Errors found in Agile
        // ServiceOutcome. Key: a. Key: b.".
        StringBuilder messageBuilder = new StringBuilder("Errors found in Agile ServiceOutcome.");
        for(ErrorCollection.ErrorItem item : castedErrorCollection.getErrors()) {
            LOGGER.info("Key: " + item.getMessageKey());
            messageBuilder.append(" Key: ").append(item.getMessageKey()).append(".");
        }
        return new AgileServiceOutcomeException(messageBuilder.toString());
    }
}
