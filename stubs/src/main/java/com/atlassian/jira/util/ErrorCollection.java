// Stand-in for the issue tracker's API: the errors a service call collected.
package com.atlassian.jira.util;

import java.util.Collection;
import java.util.Map;
import java.util.Set;

public interface ErrorCollection
{
    Collection<String> getErrorMessages();

    /**
     * Errors by the field they concern.
     */
    Map<String, String> getErrors();

    Set<Reason> getReasons();

    boolean hasAnyErrors();

    void addError(String field, String message);

    void addErrorMessage(String message);

    void addErrorMessage(String message, Reason reason);

    void addReason(Reason reason);

    /**
     * Why a call failed, as the host's REST layer reports it.
     */
    enum Reason
    {
        NOT_FOUND,
        NOT_LOGGED_IN,
        FORBIDDEN,
        VALIDATION_FAILED,
        CONFLICT,
        SERVER_ERROR
    }
}
