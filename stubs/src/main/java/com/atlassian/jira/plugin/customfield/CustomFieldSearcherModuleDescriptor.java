// Stand-in for the issue tracker's API: a plug-in's customfield-searcher module as the host gives it to its searcher.
package com.atlassian.jira.plugin.customfield;

public interface CustomFieldSearcherModuleDescriptor
{
    /**
     * The module's key, as "plugin-key:module-key".
     */
    String getCompleteKey();
}
