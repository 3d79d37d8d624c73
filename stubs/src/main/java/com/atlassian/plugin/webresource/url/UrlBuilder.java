// Stand-in for the host's plug-in framework: the address of a web resource as its conditions write it.
package com.atlassian.plugin.webresource.url;

public interface UrlBuilder
{
    /**
     * Adds a parameter to the address's query.
     */
    void addToQueryString(String key, String value);
}
