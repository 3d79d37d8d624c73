package com.atlassian.rm.common.bridges.jira.issue.fields;

import com.atlassian.jira.issue.customfields.searchers.information.CustomFieldSearcherInformation;
import com.atlassian.jira.issue.customfields.vdi.NonNullCustomFieldProvider;
import com.atlassian.jira.issue.fields.CustomField;
import com.atlassian.jira.issue.issuetype.IssueType;
import com.atlassian.rm.common.bridges.jira.index.FieldIndexer;
import com.atlassian.rm.common.bridges.jira.index.FieldValueRetriever;

import java.util.List;

/**
 * Custom field services whose form differs between host versions.
 */
public interface CustomFieldHelperBridge
{
    /**
     * The issue types the field applies to, read in the form this host version supports.
     */
    List<IssueType> getAssociatedIssueTypes(CustomField customField);

    /**
     * The searcher information of the field, indexed by the indexer.
     */
    CustomFieldSearcherInformation createSearcherInformation(CustomField field, FieldIndexer fieldIndexer);

    /**
     * The host's read-ahead of the field type's values, reading them with the retriever.
     */
    NonNullCustomFieldProvider getNonNullCustomFieldProvider(String customFieldTypeKey, FieldValueRetriever retriever);
}
