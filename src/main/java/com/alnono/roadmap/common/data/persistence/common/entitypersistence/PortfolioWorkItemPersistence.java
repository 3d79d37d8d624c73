/*
 * Loads work items as trees and edits their title and details. load selects the rows that match a
 * where clause. For each row it then queries the item's resource assignments and calls itself with
 * parent_id set to that row's id, so the whole subtree is read depth-first. A tree of n items
 * costs 2n+1 queries, each in its own transaction.
 */
package com.alnono.roadmap.common.data.persistence.common.entitypersistence;

import com.alnono.roadmap.common.data.entities.workitems.IWorkItem;
import com.alnono.roadmap.common.data.persistence.common.PortfolioDatabase;
import com.atlassian.rm.common.basics.persistence.PersistenceException;
import com.google.common.collect.Lists;
import com.google.common.collect.Sets;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * The plans' work items (table AO_A415DF_WORK_ITEM) with their table assignments (AO_A415DF_WORK_ITEM_RESOURCE).
 */
@Component
public class PortfolioWorkItemPersistence
{
    /**
     * This column order fixes the array indexes load reads: 0 id, 1 plan, 2 title, 3 details, 4
     * release.
     */
    private static final String SELECT = "SELECT id, plan_id, title, details, release_id FROM ao_a415df_work_item ";

    private final PortfolioDatabase database;

    @Autowired
    public PortfolioWorkItemPersistence(final PortfolioDatabase database)
    {
        this.database = database;
    }

    /**
     * The work item with its children (and theirs), or null.
     */
    public IWorkItem get(final String id) throws PersistenceException
    {
        final List<IWorkItem> items = load("WHERE id = ?", Long.valueOf(id));
        return items.isEmpty() ? null : items.get(0);
    }

    public void setTitle(final String id, final String title) throws PersistenceException
    {
        // Changes only this row; an unknown id updates nothing and raises no error.
        database.update("UPDATE ao_a415df_work_item SET title = ? WHERE id = ?", title, Long.valueOf(id));
    }

    public void setDetails(final String id, final String details) throws PersistenceException
    {
        database.update("UPDATE ao_a415df_work_item SET details = ? WHERE id = ?", details, Long.valueOf(id));
    }

    private List<IWorkItem> load(final String where, final Object param) throws PersistenceException
    {
        // Rows are first copied into arrays, so this list call finishes and returns its connection
        // before the nested queries start.
        final List<String[]> rows = database.list(SELECT + where + " ORDER BY id",
                rs -> new String[] {rs.getString(1), rs.getString(2), rs.getString(3), rs.getString(4), rs.getString(5)}, param);
        final List<IWorkItem> items = Lists.newArrayList();
        for (final String[] row : rows)
        {
            final long id = Long.parseLong(row[0]);
            // The assignments become a set, so duplicate rows collapse. The children query
            // recurses and stops at items with no children, which get an empty list.
            items.add(new IWorkItem.Impl(row[0], row[1], row[2], row[3], row[4],
                    Sets.newHashSet(database.list("SELECT resource_id FROM ao_a415df_work_item_resource WHERE work_item_id = ?",
                            rs -> rs.getString(1), id)),
                    load("WHERE parent_id = ?", id)));
        }
        return items;
    }
}
