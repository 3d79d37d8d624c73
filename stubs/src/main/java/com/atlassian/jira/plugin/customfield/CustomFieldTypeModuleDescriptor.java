// Stand-in for the issue tracker's API: a plug-in's customfield-type module.
package com.atlassian.jira.plugin.customfield;

public interface CustomFieldTypeModuleDescriptor
{
    /**
     * "plugin-key:module-key".
     */
    String getCompleteKey();
}
