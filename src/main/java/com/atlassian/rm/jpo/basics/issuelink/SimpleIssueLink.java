/*
 * Minimal link from an issue to a target item, typed by a numeric link type.
 */
package com.atlassian.rm.jpo.basics.issuelink;

public interface SimpleIssueLink
{
    String getTargetItemKey();

    long getLinkType();
}
