// Stand-in for the host's plug-in framework: a condition of a web resource that writes what it decides into the
// resource's address, and decides from that address whether the resource is served.
package com.atlassian.plugin.webresource.condition;

import com.atlassian.plugin.PluginParseException;
import com.atlassian.plugin.webresource.QueryParams;
import com.atlassian.plugin.webresource.url.UrlBuilder;

import java.util.Map;

public interface UrlReadingCondition
{
    /**
     * Takes the condition's parameters from the descriptor.
     */
    void init(Map<String, String> params) throws PluginParseException;

    /**
     * Writes the parameters the condition decides from into the resource's address.
     */
    void addToUrl(UrlBuilder urlBuilder);

    /**
     * Whether the resource is served, from the parameters of its address.
     */
    boolean shouldDisplay(QueryParams params);
}
