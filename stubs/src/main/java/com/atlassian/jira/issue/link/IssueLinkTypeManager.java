// Stand-in for the issue tracker's API: the kinds of issue links.
package com.atlassian.jira.issue.link;

import java.util.Collection;

public interface IssueLinkTypeManager
{
    /**
     * Every link type, or only those users link with when excludeSystemLinks is set.
     */
    Collection<IssueLinkType> getIssueLinkTypes(boolean excludeSystemLinks);
}
