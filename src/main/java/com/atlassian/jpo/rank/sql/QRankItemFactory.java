/*
 * Spring component that wraps the injected schema provider and builds a QRankItem per alias, so
 * queries can refer to RANK_ITEM without handling its constructor's checked exception.
 */
package com.atlassian.jpo.rank.sql;

import com.atlassian.rm.common.persistence.QEntityFactory;
import com.atlassian.rm.common.persistence.env.EnvironmentSchemaProvider;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * Builds query models of the RANK_ITEM table; each call gives a new one under the given alias.
 */
@Component("com.atlassian.jpo.rank.sql.QRankItemFactory")
public class QRankItemFactory implements QEntityFactory<QRankItem>
{
    private final EnvironmentSchemaProvider schemaProvider;

    @Autowired
    public QRankItemFactory(final EnvironmentSchemaProvider schemaProvider)
    {
        this.schemaProvider = schemaProvider;
    }

    @Override
    public QRankItem table(final String alias)
    {
        try
        {
            return new QRankItem(schemaProvider, alias);
        }
        catch (Exception ex)
        {
            // The checked PersistenceException from the constructor is rethrown unchecked, keeping
            // the cause for diagnosis.
            throw new RuntimeException("Unable to instantiate QRankItem schema.", ex);
        }
    }
}
