/*
 * Adapts custom-field helpers to the running Jira: it reads a field's issue types, builds searcher
 * information whose indexer delegates to the bridge's own FieldIndexer, and hands out one
 * NonNullCustomFieldProvider per custom field type key. Indexing calls from Jira pass through
 * FieldIndexerDelegate, which wraps each Lucene Document in Document73 before the bridge indexer
 * sees it. The provider cache is the only shared state and lives as long as this component.
 */
package com.atlassian.rm.common.bridges.jira.issue.fields;

import com.atlassian.jira.issue.Issue;
import com.atlassian.jira.issue.customfields.searchers.information.CustomFieldSearcherInformation;
import com.atlassian.jira.issue.customfields.vdi.NonNullCustomFieldProvider;
import com.atlassian.jira.issue.fields.CustomField;
import com.atlassian.jira.issue.issuetype.IssueType;
import com.atlassian.rm.common.bridges.api.SupportedVersions;
import com.atlassian.rm.common.bridges.jira.index.FieldIndexer;
import com.atlassian.rm.common.bridges.jira.index.FieldValueRetriever;
import com.atlassian.rm.common.bridges.lucene.Document73;

import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicReference;

import org.apache.lucene.document.Document;
import org.springframework.stereotype.Component;

@Component ("com.atlassian.rm.common.bridges.jira.issue.fields.CustomFieldHelperBridge812")
@SupportedVersions(all = true)
public class CustomFieldHelperBridge812 implements CustomFieldHelperBridge
{
    // Keyed by custom field type key; a ConcurrentHashMap, so callers on different threads get the
    // same provider instance for a key.
    private final Map<String, NonNullCustomFieldProvider> nonNullCustomFieldProviders = new ConcurrentHashMap<>();

    @SuppressWarnings("deprecation")
    @Override
    public List<IssueType> getAssociatedIssueTypes(CustomField customField)
    {
        return customField.getAssociatedIssueTypes();
    }

    @Override
    public CustomFieldSearcherInformation createSearcherInformation(CustomField field, FieldIndexer fieldIndexer)
    {
        // The indexer list always has exactly one entry, the delegate wrapping the given bridge
        // indexer, and the field itself is held in an AtomicReference.
        return new CustomFieldSearcherInformation(
                field.getId(),
                field.getNameKey(),
                Collections.singletonList(new FieldIndexerDelegate(fieldIndexer)),
                new AtomicReference<>(field));
    }

    @Override
    public NonNullCustomFieldProvider getNonNullCustomFieldProvider(String customFieldTypeKey, FieldValueRetriever retriever)
    {
        // Only the first call for a key creates a provider; later calls with the same key get that
        // cached instance and their retriever argument is ignored, so a type key should always be
        // paired with an equivalent retriever.
        return nonNullCustomFieldProviders.computeIfAbsent(customFieldTypeKey, key -> new NonNullCustomFieldProvider812(retriever));
    }

    // Presents a bridge FieldIndexer to Jira as Jira's own indexer type, forwarding every call to
    // it.
    private static class FieldIndexerDelegate implements com.atlassian.jira.issue.index.indexers.FieldIndexer {
        private final FieldIndexer fieldIndexer;

        FieldIndexerDelegate(final FieldIndexer fieldIndexer) {
            this.fieldIndexer = fieldIndexer;
        }

        @Override
        public String getId() {
            return fieldIndexer.getId();
        }

        @Override
        public String getDocumentFieldId() {
            return fieldIndexer.getDocumentFieldId();
        }

        @Override
        public void addIndex(final Document doc, final Issue issue) {
            // The bridge indexer takes the Document73 wrapper rather than the Lucene Document, so
            // each call wraps the document Jira passes in.
            fieldIndexer.addIndex(new Document73(doc), issue);
        }

        @Override
        public boolean isFieldVisibleAndInScope(final Issue issue) {
            return fieldIndexer.isFieldVisibleAndInScope(issue);
        }

        @Override
        public Boolean skipsIndexingNull() {
            return fieldIndexer.skipsIndexingNull();
        }
    }
}
