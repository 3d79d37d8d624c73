/*
 * Builds an IssueRankExtractor that reads an issue's rank as a formatted string. Each
 * createExtractor call looks the rank field up once through the custom fields bridge proxy. If
 * that lookup throws or yields null, the caller gets an extractor that returns absent for every
 * issue. Otherwise the extractor is bound to the field found, and keeps it for its lifetime.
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
public class IssueRankExtractorFactory
{

    private static final Log LOGGER = Log.with(IssueRankExtractorFactory.class);
    private final AgileCustomFieldsServiceBridgeProxy agileCustomFieldsServiceBridgeProxy;

    @Autowired
    IssueRankExtractorFactory(AgileCustomFieldsServiceBridgeProxy agileCustomFieldsServiceBridgeProxy)
    {
        this.agileCustomFieldsServiceBridgeProxy = agileCustomFieldsServiceBridgeProxy;
    }

    public IssueRankExtractor createExtractor()
    {
        final Optional<CustomField> lexoRankField = getRankField(agileCustomFieldsServiceBridgeProxy);
        if(!lexoRankField.isPresent())
        {
            return new AbsentRankExtractor();
        }
        return new FieldRankExtractor(lexoRankField.get());
    }

    private Optional<CustomField> getRankField(AgileCustomFieldsServiceBridgeProxy agileCustomFieldsServiceBridgeProxy)
    {
        try
        {
            // Any exception, including one from the proxy's get(), is caught and logged as a
            // warning, so rank is skipped instead of failing the caller; a null field becomes
            // absent.
            return Optional.fromNullable(agileCustomFieldsServiceBridgeProxy.get().getRankField());
        }
        catch (Exception ex)
        {
            LOGGER.warn("Unable to get rank field from Agile. Ignoring rank for extraction.");
            return Optional.absent();
        }
    }

    /**
     * Lets callers use one code path whether or not the rank field could be found.
     */
    private class AbsentRankExtractor implements IssueRankExtractor
    {
        @Override
        public Optional<String> extract(Issue issue)
        {
            return Optional.absent();
        }
    }

    private class FieldRankExtractor implements IssueRankExtractor
    {
        private final CustomField lexoRankField;

        FieldRankExtractor(CustomField lexoRankField)
        {
            this.lexoRankField = lexoRankField;
        }

        @Override
        public Optional<String> extract(Issue issue)
        {
            // The field's value must be a LexoRank or null; an issue with no rank value yields
            // absent.
            final LexoRank rank = (LexoRank) issue.getCustomFieldValue(lexoRankField);
            if (rank == null)
            {
                return Optional.absent();
            }
            // format() gives the rank's string form, and fromNullable maps a null result to
            // absent.
            return Optional.fromNullable(rank.format());

        }
    }

}
