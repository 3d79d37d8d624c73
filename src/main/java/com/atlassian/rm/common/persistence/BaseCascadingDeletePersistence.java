/*
 * Deletes every row whose foreign key column for a given entity equals an id, first cascading into
 * related tables so rows that point at the matched rows are removed before them. It fetches the
 * ids of the matched rows. For each id it calls deleteOnForeignKey on every related table, passing
 * this table's entity class. The delete prepared up front then runs on the same connection.
 */
package com.atlassian.rm.common.persistence;

import com.querydsl.sql.dml.SQLDeleteClause;

import java.util.List;

/**
 * Common logic for deleting rows by foreign key, cascading the delete to related tables first.
 */
public abstract class BaseCascadingDeletePersistence<T extends CascadingQEntity>
    extends BaseDeletePersistence<T>
    implements CascadingDeletePersistence
{
    /**
     * Kept separately from the inherited table field because only the cascading factory yields
     * entities that expose getFkFor.
     */
    private final CascadingQEntityFactory<T> entityFactory;

    protected BaseCascadingDeletePersistence(DatabaseProvider databaseProvider,
                                          CascadingQEntityFactory<T> entityFactory,
                                          List<CascadingDeletePersistence> relatedTables)
    {
        super(entityFactory, databaseProvider, relatedTables);
        this.entityFactory = entityFactory;
    }

    @Override
    public long deleteOnForeignKey(final long fkId, final Class<? extends QEntity> fkEntity, final ConnectionAdapter connectionAdapter) throws Exception
    {
        // The same alias is used at every level of the cascade; each call builds its own queries,
        // so the aliases do not meet in one statement.
        final CascadingQEntity<?> dataSource = entityFactory.table("a");

        // Built here but executed only at the end, after dependent rows in related tables have
        // been deleted.
        SQLDeleteClause deleteClause = connectionAdapter.query()
            .delete(dataSource)
            .where(dataSource.getFkFor(fkEntity).eq(fkId));

        // Ids of the rows about to be deleted; each one becomes the foreign key value for the next
        // level down.
        List<Long> tuples = connectionAdapter.query()
            .select(dataSource.id())
            .from(dataSource)
            .where(dataSource.getFkFor(fkEntity).eq(fkId))
            .fetch();

        for (Long id : tuples)
        {
            for (CascadingDeletePersistence relatedTable : relatedTables)
            {
                relatedTable.deleteOnForeignKey(id, dataSource.getClass(), connectionAdapter);
            }
        }

        // The count covers this table only, not rows removed in related tables.
        return deleteClause.execute();
    }
}
