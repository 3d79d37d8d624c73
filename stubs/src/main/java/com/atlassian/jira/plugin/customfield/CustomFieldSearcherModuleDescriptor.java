// Stand-in for the issue tracker's API: a plug-in's customfield-searcher module.
package com.atlassian.jira.plugin.customfield;

public interface CustomFieldSearcherModuleDescriptor
{
    /**
     * "plugin-key:module-key".
     */
    String getCompleteKey();
}
