// Stand-in for the issue tracker's API: writes a field's values into an issue's index document.
package com.atlassian.jira.issue.index.indexers;

import com.atlassian.jira.issue.Issue;

import org.apache.lucene.document.Document;

public interface FieldIndexer
{
    String getId();

    String getDocumentFieldId();

    void addIndex(Document doc, Issue issue);

    boolean isFieldVisibleAndInScope(Issue issue);

    /**
     * Whether the indexer writes nothing for an issue without a value; null: the host decides.
     */
    Boolean skipsIndexingNull();
}
