// Stand-in for the issue tracker's API: a kind of link between issues.
package com.atlassian.jira.issue.link;

public interface IssueLinkType
{
    Long getId();

    String getName();

    /**
     * How the link reads from its destination, as "is blocked by".
     */
    String getInward();

    /**
     * How the link reads from its source, as "blocks".
     */
    String getOutward();

    /**
     * Whether this is the host's own type linking sub-tasks to their parent.
     */
    boolean isSubTaskLinkType();
}
