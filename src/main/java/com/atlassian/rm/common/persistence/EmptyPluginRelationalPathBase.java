/*
 * QueryDSL table path whose physical table name is the plugin prefix followed by the table name,
 * in the schema the environment provider reports. Number and string columns created by subclasses
 * get column metadata named exactly after the property and typed NUMERIC or VARCHAR.
 */
package com.atlassian.rm.common.persistence;

import com.atlassian.rm.common.basics.persistence.PersistenceException;
import com.atlassian.rm.common.persistence.env.EnvironmentSchemaProvider;
import com.querydsl.core.types.PathMetadataFactory;
import com.querydsl.core.types.dsl.NumberPath;
import com.querydsl.core.types.dsl.StringPath;
import com.querydsl.sql.ColumnMetadata;
import com.querydsl.sql.RelationalPathBase;

import java.sql.Types;

public class EmptyPluginRelationalPathBase<T extends QEntity<T>> extends RelationalPathBase<T>
{
    public EmptyPluginRelationalPathBase(
        final EnvironmentSchemaProvider schemaProvider,
        final Class<? extends T> type,
        final PluginTableNamePrefix prefix,
        final String alias,
        final String table) throws PersistenceException
    {
        // The name is concatenated without a separator, so PORTFOLIO's prefix "AO_D9132D_" with
        // table "TEAM" gives "AO_D9132D_TEAM". The schema lookup can throw PersistenceException,
        // which escapes the constructor.
        super((Class) type, PathMetadataFactory.forVariable(alias), schemaProvider.getSchema(), prefix.getPrefix() + table);
    }

    @Override
    protected <A extends Number & Comparable<?>> NumberPath<A> createNumber(final String property, final Class<? super A> type)
    {
        NumberPath<A> number = super.createNumber(property, type);
        // The column name equals the property string, so the property must be the real column name
        // as it appears in the database.
        addMetadata(number, ColumnMetadata.named(property).ofType(Types.NUMERIC));

        return number;
    }

    @Override
    protected StringPath createString(final String property)
    {
        StringPath path = super.createString(property);
        // All string columns are declared VARCHAR regardless of length.
        addMetadata(path, ColumnMetadata.named(property).ofType(Types.VARCHAR));
        return path;
    }
}
