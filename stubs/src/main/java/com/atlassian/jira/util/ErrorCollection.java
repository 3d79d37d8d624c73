// Stand-in for the issue tracker's API: the errors a service call collected.
package com.atlassian.jira.util;

import java.util.Collection;

public interface ErrorCollection
{
    Collection<String> getErrorMessages();
}
