/*
 * Turns the error messages of a JIRA ErrorCollection into one JiraServiceOutcomeException message,
 * logging each message at info level on the way.
 */
package com.atlassian.rm.common.bridges.api.plugins.service;

import com.atlassian.jira.util.ErrorCollection;
import com.atlassian.pocketknife.api.logging.Log;

public class JiraServiceOutcomeExceptionFactory
{
    private static final Log LOGGER = Log.with(JiraServiceOutcomeExceptionFactory.class);

    public static <T> JiraServiceOutcomeException createExceptionForJiraServiceOutcome(T errorCollection) throws JiraServiceOutcomeException
    {
        // The generic argument is cast unchecked, so anything that is not an ErrorCollection fails
        // here with ClassCastException.
        ErrorCollection castedErrorCollection = (ErrorCollection) errorCollection;
        LOGGER.info("Errors found in JIRA ServiceOutcome.");
        String message = "Errors found in JIRA ServiceOutcome.";
        for (String errorMessage : castedErrorCollection.getErrorMessages())
        {
            LOGGER.info("Error: " + errorMessage);
            // For messages "a" and "b" this yields "Errors found in JIRA ServiceOutcome. Error: a.
            // Error: b."; with no messages the header alone remains.
            message += " Error: " + errorMessage + ".";
        }
        // The exception is returned, not thrown; the caller must throw it.
        return new JiraServiceOutcomeException(message);
    }
}
