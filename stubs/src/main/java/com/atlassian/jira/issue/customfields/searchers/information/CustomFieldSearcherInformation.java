// Stand-in for the issue tracker's API: what the host needs to search a custom field: its id, name and indexers.
package com.atlassian.jira.issue.customfields.searchers.information;

import com.atlassian.jira.issue.fields.CustomField;
import com.atlassian.jira.issue.index.indexers.FieldIndexer;

import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

public class CustomFieldSearcherInformation
{
    private final String id;
    private final String nameKey;
    private final List<? extends FieldIndexer> relatedIndexers;
    private final AtomicReference<CustomField> fieldReference;

    public CustomFieldSearcherInformation(final String id, final String nameKey, final List<? extends FieldIndexer> relatedIndexers,
            final AtomicReference<CustomField> fieldReference)
    {
        this.id = id;
        this.nameKey = nameKey;
        this.relatedIndexers = relatedIndexers;
        this.fieldReference = fieldReference;
    }

    public String getId()
    {
        return id;
    }

    /**
     * The indexers that write the field's values into an issue's index document.
     */
    public List<? extends FieldIndexer> getRelatedIndexers()
    {
        return relatedIndexers;
    }
}
