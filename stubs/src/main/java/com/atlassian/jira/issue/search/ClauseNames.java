// Stand-in for the issue tracker's API: the names a field goes by in JQL.
package com.atlassian.jira.issue.search;

import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.Set;

public class ClauseNames
{
    private final String primaryName;
    private final Set<String> jqlFieldNames;

    public ClauseNames(final String primaryName, final String... otherNames)
    {
        this.primaryName = primaryName;
        final Set<String> names = new LinkedHashSet<String>();
        names.add(primaryName);
        Collections.addAll(names, otherNames);
        this.jqlFieldNames = Collections.unmodifiableSet(names);
    }

    public String getPrimaryName()
    {
        return primaryName;
    }

    public Set<String> getJqlFieldNames()
    {
        return jqlFieldNames;
    }
}
