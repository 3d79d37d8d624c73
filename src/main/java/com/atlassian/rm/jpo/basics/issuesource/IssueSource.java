package com.atlassian.rm.jpo.basics.issuesource;

/**
 * One of a plan's issue sources, as the plan stores it.
 */
public interface IssueSource extends IssueSourceDescription
{
    /**
     * A primitive, so a stored source always has an id and it is never null.
     */
    long getId();
}
