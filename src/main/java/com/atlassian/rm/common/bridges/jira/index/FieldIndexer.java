package com.atlassian.rm.common.bridges.jira.index;

import com.atlassian.jira.issue.Issue;
import com.atlassian.rm.common.bridges.lucene.Document;

/**
 * Writes a custom field's values into an issue's index document.
 */
public interface FieldIndexer
{
    String getId();

    String getDocumentFieldId();

    /**
     * Adds this field's values for the issue to the given document in place.
     */
    void addIndex(Document doc, Issue issue);

    boolean isFieldVisibleAndInScope(Issue issue);

    /**
     * Whether nothing is written for an issue without a value; null leaves it to the host.
     */
    Boolean skipsIndexingNull();
}
