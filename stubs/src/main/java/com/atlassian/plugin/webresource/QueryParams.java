// Stand-in for the host's plug-in framework: the query parameters of a web resource's address.
package com.atlassian.plugin.webresource;

public interface QueryParams
{
    /**
     * The parameter's value, or null.
     */
    String get(String key);
}
