package com.atlassian.rm.common.bridges.jira.launch;

/**
 * The plug-in's key, as its descriptor declares it, and the name it is shown by.
 */
public interface PluginKeyProvider
{
    /**
     * Must match the descriptor's key exactly, or the plug-in is misidentified.
     */
    String getPluginKey();

    String getDisplayName();
}
