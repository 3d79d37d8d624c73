// Stand-in for the issue tracker's API: a message set held in memory.
package com.atlassian.jira.util;

import java.util.LinkedHashSet;
import java.util.Set;

public class MessageSetImpl implements MessageSet
{
    private final Set<String> errorMessages = new LinkedHashSet<String>();

    @Override
    public void addErrorMessage(final String message)
    {
        errorMessages.add(message);
    }

    @Override
    public Set<String> getErrorMessages()
    {
        return errorMessages;
    }

    @Override
    public boolean hasAnyErrors()
    {
        return !errorMessages.isEmpty();
    }
}
