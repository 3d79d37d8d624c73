/*
 * Supplies prefetched custom field data to Jira by asking the FieldValueRetriever for an issue's
 * values and wrapping each in CustomFieldPrefetchedData under the same key; the list form repeats
 * this per issue, keyed by issue id.
 */
package com.atlassian.rm.common.bridges.jira.issue.fields;

import com.atlassian.jira.issue.Issue;
import com.atlassian.jira.issue.customfields.vdi.CustomFieldPrefetchedData;
import com.atlassian.jira.issue.customfields.vdi.NonNullCustomFieldProvider;
import com.atlassian.rm.common.bridges.jira.index.FieldValueRetriever;

import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

class NonNullCustomFieldProvider812 implements NonNullCustomFieldProvider {
    private final FieldValueRetriever retriever;

    NonNullCustomFieldProvider812(final FieldValueRetriever retriever) {
        this.retriever = retriever;
    }

    @Override
    @Deprecated
    public Map<String, CustomFieldPrefetchedData> getCustomFieldInfo(Issue issue) {
        final Map<String, Object> values = retriever.getValues(issue);
        return values.entrySet().stream().collect(Collectors.toMap(Map.Entry::getKey, entry -> new CustomFieldPrefetchedData(entry.getValue())));
    }

    @Override
    public Map<Long, Map<String, CustomFieldPrefetchedData>> getCustomFieldInfo(List<Issue> issues) {
        // Collectors.toMap throws IllegalStateException if two issues share an id, so the list
        // must not repeat an issue.
        return issues.stream().collect(Collectors.toMap(Issue::getId, this::getCustomFieldInfo));
    }

    @Override
    public Object getIdentity() {
        // The identity is this instance, so each provider created by the helper bridge counts as
        // distinct.
        return this;
    }

}
