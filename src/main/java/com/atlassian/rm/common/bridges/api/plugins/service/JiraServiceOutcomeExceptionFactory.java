/*
 * Builds an exception from a Jira error collection, logging a fixed header and each error message
 * at info level and joining them into the exception's message.
 */
package com.atlassian.rm.common.bridges.api.plugins.service;

import com.atlassian.jira.util.ErrorCollection;
import com.atlassian.pocketknife.api.logging.Log;

public class JiraServiceOutcomeExceptionFactory {

    private static final Log LOGGER = Log.with(JiraServiceOutcomeExceptionFactory.class);


    public static <T> JiraServiceOutcomeException createExceptionForJiraServiceOutcome(T errorCollection) {
        // Unchecked cast: an argument that is not an ErrorCollection throws ClassCastException
        // here.
        ErrorCollection castedErrorCollection = (ErrorCollection) errorCollection;

        LOGGER.info("Errors found in Jira ServiceOutcome.");
        StringBuilder messageBuilder = new StringBuilder("Errors found in Jira ServiceOutcome.");
        for (String errorMessage: castedErrorCollection.getErrorMessages()) {
            LOGGER.info("Error: " + errorMessage);
            // Errors "a" and "b" give "… ServiceOutcome. Error: a. Error: b."; no errors leaves
            // only the header.
            messageBuilder.append(" Error: ").append(errorMessage).append(".");
        }

        return new JiraServiceOutcomeException(messageBuilder.toString());
    }

}
