// Stand-in for the issue tracker's API: the descriptor's simple-link-factory module a link factory is made for.
package com.atlassian.jira.plugin.webfragment.descriptors;

public class SimpleLinkFactoryModuleDescriptor
{
    private final String section;

    public SimpleLinkFactoryModuleDescriptor(final String section)
    {
        this.section = section;
    }

    /**
     * The web section the factory's links go to.
     */
    public String getSection()
    {
        return section;
    }
}
