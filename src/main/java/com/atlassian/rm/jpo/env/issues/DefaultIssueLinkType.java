/*
 * Package-private immutable link type, so only code in this package constructs it and callers
 * elsewhere see it through IssueLinkType. The id, name and both direction phrases are stored as
 * given, without null checks.
 */
package com.atlassian.rm.jpo.env.issues;

class DefaultIssueLinkType implements IssueLinkType
{
    private final long id;
    private final String name;
    private final String outward;
    private final String inward;

    DefaultIssueLinkType(final long id, final String name, final String outward, final String inward)
    {
        this.id = id;
        this.name = name;
        this.outward = outward;
        this.inward = inward;
    }

    @Override
    public long getId()
    {
        return id;
    }

    @Override
    public String getName()
    {
        return name;
    }

    @Override
    public String getOutward()
    {
        return outward;
    }

    @Override
    public String getInward()
    {
        return inward;
    }
}
