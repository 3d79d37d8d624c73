/*
 * Supplies the ids of the issue link types stored in DEPENDENCY_ISSUE_LINK_TYPES to consumers of
 * IssueLinkRelevanceProvider. Each call builds a fresh query model through the factory and runs
 * one query on a connection from DatabaseProvider, so a change to the table shows on the next
 * call.
 */
package com.atlassian.rm.jpo.core.dependency;

import com.atlassian.rm.common.persistence.DatabaseProvider;
import com.atlassian.rm.jpo.core.dependency.schema.QDependencyIssueLinkTypes;
import com.atlassian.rm.jpo.core.dependency.schema.QDependencyIssueLinkTypesFactory;
import com.atlassian.rm.jpo.env.lucene.enrichment.IssueLinkRelevanceProvider;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * The issue link types that count as dependencies (table DEPENDENCY_ISSUE_LINK_TYPES) are the ones whose links
 * matter.
 */
@Component("com.atlassian.rm.jpo.core.dependency.DependencyIssueLinkTypes")
class DependencyIssueLinkTypes implements IssueLinkRelevanceProvider
{
    private final DatabaseProvider databaseProvider;
    private final QDependencyIssueLinkTypesFactory linkTypesFactory;

    @Autowired
    DependencyIssueLinkTypes(final DatabaseProvider databaseProvider, final QDependencyIssueLinkTypesFactory linkTypesFactory)
    {
        this.databaseProvider = databaseProvider;
        this.linkTypesFactory = linkTypesFactory;
    }

    @Override
    public List<Long> getRelevantIssueLinkTypes() throws Exception
    {
        final QDependencyIssueLinkTypes linkTypes = linkTypesFactory.table("link_types");
        return databaseProvider.run(connection ->
        {
            // Distinct drops duplicate rows, and the ascending order gives a stable list. An empty
            // table gives an empty list.
            return connection.query().selectDistinct(linkTypes.issueLinkTypeId()).from(linkTypes).orderBy(linkTypes.issueLinkTypeId().asc()).fetch();
        });
    }
}
