/*
 * Maps the DEPENDENCY_ISSUE_LINK_TYPES table, with its single ISSUE_LINK_TYPE_ID column, for
 * QueryDSL queries.
 */
package com.atlassian.rm.jpo.core.dependency.schema;

import com.atlassian.rm.common.basics.persistence.PersistenceException;
import com.atlassian.rm.common.persistence.PluginRelationalPathBase;
import com.atlassian.rm.common.persistence.PluginTableNamePrefix;
import com.atlassian.rm.common.persistence.env.EnvironmentSchemaProvider;
import com.querydsl.core.types.dsl.NumberPath;

/**
 * Query model of the DEPENDENCY_ISSUE_LINK_TYPES table: the host's issue link types that count as dependencies.
 */
public class QDependencyIssueLinkTypes extends PluginRelationalPathBase<QDependencyIssueLinkTypes>
{
    private final NumberPath<Long> issueLinkTypeId = createNumber("ISSUE_LINK_TYPE_ID", Long.class);

    /**
     * Package-private, so code outside this package gets instances only through
     * QDependencyIssueLinkTypesFactory. The alias names the table within one query.
     */
    QDependencyIssueLinkTypes(final EnvironmentSchemaProvider schemaProvider, final String alias) throws PersistenceException
    {
        super(schemaProvider, QDependencyIssueLinkTypes.class, PluginTableNamePrefix.PORTFOLIO, alias, "DEPENDENCY_ISSUE_LINK_TYPES");
    }

    public NumberPath<Long> issueLinkTypeId()
    {
        return issueLinkTypeId;
    }
}
