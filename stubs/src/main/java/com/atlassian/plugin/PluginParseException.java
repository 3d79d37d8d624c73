// Stand-in for the host's plug-in framework: a module of a plug-in's descriptor could not be read.
package com.atlassian.plugin;

public class PluginParseException extends RuntimeException
{
    public PluginParseException(final String message)
    {
        super(message);
    }
}
