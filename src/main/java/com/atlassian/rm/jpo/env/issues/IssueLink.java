package com.atlassian.rm.jpo.env.issues;

/**
 * A link between two issues; ids are given as text.
 */
public interface IssueLink
{
    /**
     * Ids are text, so compare them with String.valueOf of a numeric id.
     */
    String getId();

    String getSourceId();

    String getDestinationId();

    long getLinkTypeId();
}
