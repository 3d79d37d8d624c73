package com.atlassian.jpo.rank.sql;

import com.atlassian.rm.common.basics.persistence.PersistenceException;
import com.atlassian.rm.common.persistence.PluginRelationalPathBase;
import com.atlassian.rm.common.persistence.PluginTableNamePrefix;
import com.atlassian.rm.common.persistence.env.EnvironmentSchemaProvider;
import com.querydsl.core.types.dsl.NumberPath;
import com.querydsl.core.types.dsl.StringPath;

/**
 * Query model of the RANK_ITEM table: an item a scenario ranks (DOMAIN i: issues), in a range (a scenario's id), by
 * its key. Its rank is kept in the host's rank table, under the id JpoExpressions.calculatedScenarioLexoRank gives.
 */
public class QRankItem extends PluginRelationalPathBase<QRankItem>
{
    private final StringPath domain = createString("DOMAIN");
    private final NumberPath<Long> rangeId = createNumber("RANGE_ID", Long.class);
    /**
     * The key accessor maps to the column ITEM_KEY, not KEY.
     */
    private final StringPath key = createString("ITEM_KEY");

    /**
     * Package-private, so code outside this package gets instances through QRankItemFactory.
     */
    QRankItem(final EnvironmentSchemaProvider schemaProvider, final String alias) throws PersistenceException
    {
        // Schema lookup failures surface as PersistenceException. The alias names this instance
        // within a query.
        super(schemaProvider, QRankItem.class, PluginTableNamePrefix.PORTFOLIO, alias, "RANK_ITEM");
    }

    public StringPath domain()
    {
        return domain;
    }

    public NumberPath<Long> rangeId()
    {
        return rangeId;
    }

    public StringPath key()
    {
        return key;
    }
}
