/*
 * Deletes every row of one table for tests: clearTable resolves the table from the given entity
 * factory and alias, then runs an unconditional delete inside the callback passed to the database
 * provider.
 */
package com.atlassian.rm.common.testutils.database;

import com.atlassian.rm.common.persistence.DatabaseProvider;
import com.atlassian.rm.common.persistence.QEntity;
import com.atlassian.rm.common.persistence.QEntityFactory;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component ("com.atlassian.rm.common.devutils.persistence.TableUtilities")
public class TableUtilities
{
    private final DatabaseProvider databaseProvider;

    @Autowired
    TableUtilities(DatabaseProvider databaseProvider)
    {
        this.databaseProvider = databaseProvider;
    }

    public void clearTable(final QEntityFactory entityFactory, final String tableAlias) throws Exception
    {
        databaseProvider.run(connection ->
        {
            QEntity schema = entityFactory.table(tableAlias);
            // The delete has no where clause, so the whole table is emptied.
            connection.query().delete(schema).execute();
        });
    }
}
