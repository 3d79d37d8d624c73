// Stand-in for the issue tracker's API: how a custom field is searched.
package com.atlassian.jira.issue.customfields;

import com.atlassian.jira.issue.customfields.searchers.CustomFieldSearcherClauseHandler;
import com.atlassian.jira.issue.customfields.searchers.information.CustomFieldSearcherInformation;
import com.atlassian.jira.issue.fields.CustomField;
import com.atlassian.jira.plugin.customfield.CustomFieldSearcherModuleDescriptor;

/**
 * A plug-in's searcher (a customfield-searcher module) is told its module, then the field it searches, and hands the
 * host its indexers and its JQL clause handler. The host's own searchers have neither: the host searches the field's
 * stored values itself.
 */
public interface CustomFieldSearcher
{
    /**
     * The searcher's module key, as "plugin-key:searcher-key".
     */
    String getKey();

    default void init(final CustomFieldSearcherModuleDescriptor descriptor)
    {
    }

    default void init(final CustomField field)
    {
    }

    default CustomFieldSearcherInformation getSearchInformation()
    {
        return null;
    }

    default CustomFieldSearcherClauseHandler getCustomFieldSearcherClauseHandler()
    {
        return null;
    }
}
