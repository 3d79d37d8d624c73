/*
 * Builds an IssueRankExtractor that reads an issue's LexoRank and returns it as its formatted
 * string. createExtractor looks up Agile's rank custom field through the bridge proxy on each
 * call. If the field is missing or the lookup throws, it returns an extractor that yields absent
 * for every issue instead of failing. Callers therefore always get an extractor and must treat an
 * absent rank as a normal result.
 */
package com.atlassian.rm.common.bridges.agile.rank;

import com.atlassian.greenhopper.model.lexorank.LexoRank;
import com.atlassian.jira.issue.Issue;
import com.atlassian.jira.issue.fields.CustomField;
import com.atlassian.pocketknife.api.logging.Log;
import com.atlassian.rm.common.bridges.agile.customfields.AgileCustomFieldsServiceBridgeProxy;
import com.google.common.base.Optional;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component("com.atlassian.rm.common.bridges.agile.rank.IssueRankExtractorFactory")
public class IssueRankExtractorFactory {
    private static final Log LOGGER = Log.with(IssueRankExtractorFactory.class);

    private final AgileCustomFieldsServiceBridgeProxy agileCustomFieldsServiceBridgeProxy;

    @Autowired
    IssueRankExtractorFactory(AgileCustomFieldsServiceBridgeProxy agileCustomFieldsServiceBridgeProxy) {
        this.agileCustomFieldsServiceBridgeProxy = agileCustomFieldsServiceBridgeProxy;
    }

    //variant extractors, because Agile represents a backlog item's rank as a custom field
    public IssueRankExtractor createExtractor() {
        Optional<CustomField> lexoRankField = getRankField(agileCustomFieldsServiceBridgeProxy);
        // A null rank field from Agile ends up here too, because getRankField wraps it with
        // fromNullable.
        if (!lexoRankField.isPresent()) {
            return new AbsentRankExtractor();
        }
        return new FieldRankExtractor(lexoRankField.get());
    }

    private Optional<CustomField> getRankField(AgileCustomFieldsServiceBridgeProxy proxy) {
        try {
            return Optional.fromNullable(proxy.get().getRankField());
        } catch (Exception ex) {
            LOGGER.warn("Unable to get rank field from Agile. Ignoring rank for extraction.");
            return Optional.absent();
        }
    }

    /**
     * Keeps the field found when it was created; only a new extractor from createExtractor sees a
     * different rank field.
     */
    private static class FieldRankExtractor implements IssueRankExtractor {
        private final CustomField lexoRankField;

        FieldRankExtractor(final CustomField lexoRankField) {
            this.lexoRankField = lexoRankField;
        }

        @Override
        public Optional<String> extract(final Issue issue) {
            // The cast relies on the rank field holding LexoRank values; an issue with no rank
            // gives null here.
            LexoRank rank = (LexoRank)issue.getCustomFieldValue(lexoRankField);
            if (rank == null) {
                return Optional.absent();
            }
            // fromNullable also maps a null from format() to absent.
            return Optional.fromNullable(rank.format());
        }
    }

    /**
     * Used when no rank field was found, so callers never need to check for a null extractor.
     */
    private static class AbsentRankExtractor implements IssueRankExtractor {
        @Override
        public Optional<String> extract(final Issue issue) {
            return Optional.absent();
        }
    }
}
