package com.atlassian.rm.jpo.env.issuestatus;

/**
 * A workflow status, with the name and colour of its category.
 */
public interface IssueStatus
{
    /**
     * The id is a string. The completed and incompleted status lists give ids as longs.
     */
    String getId();

    String getName();

    String getCategoryName();

    String getCategoryColorName();
}
