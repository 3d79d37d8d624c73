// Stand-in for the issue tracker's API: how a custom field is searched.
package com.atlassian.jira.issue.customfields;

import com.atlassian.jira.issue.customfields.searchers.CustomFieldSearcherClauseHandler;
import com.atlassian.jira.issue.customfields.searchers.information.CustomFieldSearcherInformation;
import com.atlassian.jira.issue.fields.CustomField;
import com.atlassian.jira.plugin.customfield.CustomFieldSearcherModuleDescriptor;

public interface CustomFieldSearcher
{
    /**
     * The searcher's module key, as "plugin-key:searcher-key".
     */
    String getKey();

    /**
     * The host gives a plug-in's searcher its module first, then the field it searches.
     */
    void init(CustomFieldSearcherModuleDescriptor descriptor);

    void init(CustomField field);

    /**
     * The field's id, name and index writers; null for a searcher of the host that reads the stored values.
     */
    CustomFieldSearcherInformation getSearchInformation();

    /**
     * How the field's clauses are checked and searched; null for a searcher of the host that reads the stored values.
     */
    CustomFieldSearcherClauseHandler getCustomFieldSearcherClauseHandler();
}
