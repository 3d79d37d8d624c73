// Stand-in for the issue tracker's API: a link of a menu, as a link factory makes it.
package com.atlassian.jira.plugin.webfragment.model;

public class SimpleLinkImpl implements SimpleLink
{
    private final String label;
    private final String url;

    /**
     * Unlike Jira's, stores only label, url.
     */
    public SimpleLinkImpl(final String id, final String label, final String title, final String iconUrl, final String styleClass,
            final String url, final String accessKey)
    {
        this.label = label;
        this.url = url;
    }

    @Override
    public String getLabel()
    {
        return label;
    }

    @Override
    public String getUrl()
    {
        return url;
    }
}
