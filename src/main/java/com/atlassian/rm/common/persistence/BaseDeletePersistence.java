/*
 * Deletes one row by primary key after asking each related table to delete its rows whose foreign
 * key points at that id. The single-argument delete obtains a connection from the database
 * provider and delegates to the connection-taking overload, so the cascade and the final delete
 * share one connection.
 */
package com.atlassian.rm.common.persistence;

import com.atlassian.annotations.tenancy.TenancyScope;
import com.atlassian.annotations.tenancy.TenantAware;
import com.atlassian.rm.common.basics.persistence.PersistenceException;
import com.querydsl.sql.dml.SQLDeleteClause;

import java.util.List;

public abstract class BaseDeletePersistence<T extends QEntity>
    implements DeletePersistence
{
    protected final QEntityFactory<T> table;

    private final DatabaseProvider databaseProvider;

    @TenantAware (TenancyScope.TENANTED)
    protected final List<CascadingDeletePersistence> relatedTables;

    protected BaseDeletePersistence(final QEntityFactory<T> table, final DatabaseProvider databaseProvider, final List<CascadingDeletePersistence> relatedTables)
    {
        this.table = table;
        this.databaseProvider = databaseProvider;
        this.relatedTables = relatedTables;
    }

    @Override
    public boolean delete(final long id) throws Exception
    {
        return databaseProvider.run(connection -> {
            return delete(id, connection);
        });
    }

    @Override
    public boolean delete(final long id, final ConnectionAdapter connectionAdapter) throws Exception
    {
        // Related tables receive this entity's class and use it to pick which foreign key column
        // to match.
        T relationalPath = table.table("a");

        for (CascadingDeletePersistence relatedTable : relatedTables)
        {
            relatedTable.deleteOnForeignKey(id, relationalPath.getClass(), connectionAdapter);
        }

        SQLDeleteClause clause = connectionAdapter.query().delete(relationalPath).where(relationalPath.id().eq(id));

        // Zero rows means no row had the id and yields false. More than one row raises
        // PersistenceException, so true means exactly one row was deleted.
        long execute = clause.execute();
        if (execute > 0)
        {
            if (execute == 1)
            {
                return true;
            }

            throw new PersistenceException("deleted more than one record");
        }

        return false;
    }
}
