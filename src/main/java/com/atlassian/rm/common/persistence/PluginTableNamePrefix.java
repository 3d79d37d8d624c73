package com.atlassian.rm.common.persistence;

/**
 * List of plugin in conjuction with prefix reserved for them. To add a prefix,
 * declare static constant in the interface and return Java 8 lambda.
 *
 * <br>Example:
 *
 * <pre>
 * PluginTableNamePrefix PLUGIN_X = () -&gt; "AO_112233_";
 * </pre>
 *
 */
public interface PluginTableNamePrefix
{
    static PluginTableNamePrefix PORTFOLIO = () -> "AO_D9132D_";
    static PluginTableNamePrefix TEAM_MANAGEMENT = () -> "AO_82B313_";
    static PluginTableNamePrefix ROADMAPS = () -> "AO_A415DF_";

    String getPrefix();
}
