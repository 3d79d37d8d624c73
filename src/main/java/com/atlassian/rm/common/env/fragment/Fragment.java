/*
 * Immutable pair of a name and its HTML markup text, set at construction and read through getters.
 */
package com.atlassian.rm.common.env.fragment;

/**
 * A named piece of frontend markup.
 */
public class Fragment
{
    private final String name;
    private final String html;

    public Fragment(final String name, final String html)
    {
        this.name = name;
        this.html = html;
    }

    public String getName()
    {
        return name;
    }

    public String getHtml()
    {
        return html;
    }
}
