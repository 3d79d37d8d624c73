/*
 * Indexer for the Parent Link field. It writes the parent's id under the parent property's index
 * key instead of the custom field's own id. Only values of type SimpleIssueAttributes are indexed;
 * any other value adds nothing.
 */
package com.atlassian.rm.jpo.customfields.lucene.parent.searcher;

import com.atlassian.jira.issue.Issue;
import com.atlassian.jira.issue.fields.CustomField;
import com.atlassian.jira.issue.index.indexers.FieldIndexer;
import com.atlassian.rm.common.env.issues.IssueProperty;
import com.atlassian.rm.jpo.env.issues.SimpleIssueAttributes;

import org.apache.lucene.document.Document;
import org.apache.lucene.document.Field;
import org.apache.lucene.document.StringField;

/**
 * Writes an issue's Parent Link, as the field gives it, into the index: the parent's id under the parent property's
 * index key.
 */
public class ParentCustomFieldIndexer implements FieldIndexer
{
    private final CustomField customField;

    public ParentCustomFieldIndexer(final CustomField customField)
    {
        this.customField = customField;
    }

    @Override
    public String getId()
    {
        return customField.getId();
    }

    @Override
    public String getDocumentFieldId()
    {
        // The document field is the PARENT_ID property's index key, so search clauses resolve
        // against that key.
        return IssueProperty.PARENT_ID.getDescription().getIssuePropertyIndexKey();
    }

    @Override
    public void addIndex(final Document doc, final Issue issue)
    {
        // The field's value is read through the host for the given issue.
        final Object parent = issue.getCustomFieldValue(customField);
        if (parent instanceof SimpleIssueAttributes)
        {
            // The id is stored as a StringField, which is not tokenized, so a search must match
            // the whole id. For example, parent id 42 is indexed as "42".
            doc.add(new StringField(getDocumentFieldId(), String.valueOf(((SimpleIssueAttributes) parent).getId()), Field.Store.YES));
        }
    }

    @Override
    public boolean isFieldVisibleAndInScope(final Issue issue)
    {
        // The indexer reports every issue as in scope; addIndex itself skips values it cannot use.
        return true;
    }

    @Override
    public Boolean skipsIndexingNull()
    {
        // Tells the host that null values are not indexed, matching addIndex, which adds nothing
        // for them.
        return Boolean.TRUE;
    }
}
