package com.atlassian.rm.jpo.env.issues;

/**
 * A kind of issue link, with the phrases for both directions.
 */
public interface IssueLinkType
{
    /**
     * Compared with IssueLink.getLinkTypeId to find the links of this type.
     */
    long getId();

    String getName();

    String getOutward();

    String getInward();
}
