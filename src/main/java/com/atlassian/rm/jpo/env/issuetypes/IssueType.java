/*
 * Issue type with a text id, a name, an icon URL and a sub-task flag.
 */
package com.atlassian.rm.jpo.env.issuetypes;

public interface IssueType
{
    String getId();

    String getName();

    String getIconUrl();

    boolean isSubTask();
}
