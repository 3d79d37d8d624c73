/*
 * Immutable link value that stores its four constructor arguments without checks; the link, source
 * and destination ids are strings while the link type id is a long. Null ids are accepted here,
 * but IssueLinkEntryTranslator.toString runs them through Validation.notNull when it writes a link
 * as text.
 */
package com.atlassian.rm.jpo.env.issues;

public class DefaultIssueLink implements IssueLink
{
    private final String id;
    private final String sourceId;
    private final String destinationId;
    private final long linkTypeId;

    public DefaultIssueLink(final String id, final String sourceId, final String destinationId, final long linkTypeId)
    {
        this.id = id;
        this.sourceId = sourceId;
        this.destinationId = destinationId;
        this.linkTypeId = linkTypeId;
    }

    @Override
    public String getId()
    {
        return id;
    }

    @Override
    public String getSourceId()
    {
        return sourceId;
    }

    @Override
    public String getDestinationId()
    {
        return destinationId;
    }

    @Override
    public long getLinkTypeId()
    {
        return linkTypeId;
    }
}
