package com.alnono.plugins.jira.conditions.url;

import com.atlassian.plugin.PluginParseException;
import com.atlassian.plugin.webresource.QueryParams;
import com.atlassian.plugin.webresource.condition.UrlReadingCondition;
import com.atlassian.plugin.webresource.url.UrlBuilder;

import java.util.Map;

/**
 * A condition of web resources whose outcome the resources' address carries, under its key (as
 * "jpo.create-dialog=true"), so the host serves each outcome its own resources.
 */
public abstract class BaseUrlReadingCondition implements UrlReadingCondition
{
    private final String key;

    protected BaseUrlReadingCondition(final String key)
    {
        this.key = key;
    }

    protected abstract boolean test();

    /**
     * The outcome comes only from test(), so descriptor parameters are ignored.
     */
    @Override
    public void init(final Map<String, String> params) throws PluginParseException
    {
    }

    @Override
    public void addToUrl(final UrlBuilder urlBuilder)
    {
        // test() runs when the address is built. shouldDisplay only reads the value back, so both
        // must use the same key.
        urlBuilder.addToQueryString(key, String.valueOf(test()));
    }

    @Override
    public boolean shouldDisplay(final QueryParams params)
    {
        // A missing value, or any text but "true" (case ignored), reads as false.
        return Boolean.parseBoolean(params.get(key));
    }

}
