// Stand-in for the issue tracker's API: error and warning messages of an operation.
package com.atlassian.jira.util;

import java.util.Set;

public interface MessageSet
{
    Set<String> getErrorMessages();

    boolean hasAnyErrors();

    void addErrorMessage(String message);
}
