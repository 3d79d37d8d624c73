package com.alnono.roadmap.common.extensions.workitems;

/**
 * An issue's status: its id, name and the key of its category ("new", "indeterminate", "done"; null without one).
 */
public class StatusData
{
    private final String id;
    private final String name;
    private final String categoryKey;

    public StatusData(final String id, final String name, final String categoryKey)
    {
        this.id = id;
        this.name = name;
        this.categoryKey = categoryKey;
    }

    @Override
    public String toString()
    {
        // Example: "Open (1, new)". A missing category prints "null".
        return name + " (" + id + ", " + categoryKey + ")";
    }
}
