// Stand-in for the host's plug-in framework: decides whether a web fragment is shown.
package com.atlassian.plugin.web;

import com.atlassian.plugin.PluginParseException;

import java.util.Map;

public interface Condition
{
    /**
     * Takes the condition's parameters from the descriptor.
     */
    void init(Map<String, String> params) throws PluginParseException;

    boolean shouldDisplay(Map<String, Object> context);
}
