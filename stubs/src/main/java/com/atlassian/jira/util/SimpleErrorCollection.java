// Stand-in for the issue tracker's API: an error collection held in memory.
package com.atlassian.jira.util;

import java.util.ArrayList;
import java.util.Collection;
import java.util.EnumSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class SimpleErrorCollection implements ErrorCollection
{
    private final List<String> errorMessages = new ArrayList<String>();
    private final Map<String, String> errors = new LinkedHashMap<String, String>();
    private final Set<Reason> reasons = EnumSet.noneOf(Reason.class);

    @Override
    public Collection<String> getErrorMessages()
    {
        return errorMessages;
    }

    @Override
    public Map<String, String> getErrors()
    {
        return errors;
    }

    @Override
    public Set<Reason> getReasons()
    {
        return reasons;
    }

    @Override
    public boolean hasAnyErrors()
    {
        return !errorMessages.isEmpty() || !errors.isEmpty();
    }

    @Override
    public void addError(final String field, final String message)
    {
        errors.put(field, message);
    }

    @Override
    public void addErrorMessage(final String message)
    {
        errorMessages.add(message);
    }

    @Override
    public void addErrorMessage(final String message, final Reason reason)
    {
        errorMessages.add(message);
        reasons.add(reason);
    }

    @Override
    public void addReason(final Reason reason)
    {
        reasons.add(reason);
    }

    @Override
    public String toString()
    {
        return "Errors: " + errors + "\nError Messages: " + errorMessages;
    }
}
