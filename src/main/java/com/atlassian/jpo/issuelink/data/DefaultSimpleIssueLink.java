/*
 * Immutable value of one issue link: the item key it points to and a numeric link type, both fixed
 * at construction and returned unchanged.
 */
package com.atlassian.jpo.issuelink.data;

import com.atlassian.rm.jpo.basics.issuelink.SimpleIssueLink;

public final class DefaultSimpleIssueLink implements SimpleIssueLink
{
    private final String targetItemKey;
    private final long linkType;

    public DefaultSimpleIssueLink(final String targetItemKey, final long linkType)
    {
        this.targetItemKey = targetItemKey;
        this.linkType = linkType;
    }

    @Override
    public String getTargetItemKey()
    {
        return targetItemKey;
    }

    @Override
    public long getLinkType()
    {
        return linkType;
    }
}
