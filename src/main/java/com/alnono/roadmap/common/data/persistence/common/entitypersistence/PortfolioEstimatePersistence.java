/*
 * Reads and writes the estimate rows of one work item, given that item's numeric id as text.
 * Reading returns every row of the item, the stage-specific ones and the whole-item one, ordered
 * by row id. Writing touches only the whole-item row, the one whose stage_id is null.
 */
package com.alnono.roadmap.common.data.persistence.common.entitypersistence;

import com.alnono.roadmap.common.data.entities.estimates.IEstimate;
import com.alnono.roadmap.common.data.persistence.common.PortfolioDatabase;
import com.atlassian.rm.common.basics.persistence.PersistenceException;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * The work items' estimates (table AO_A415DF_ESTIMATE), in their plans' units.
 */
@Component
public class PortfolioEstimatePersistence
{
    private final PortfolioDatabase database;

    @Autowired
    public PortfolioEstimatePersistence(final PortfolioDatabase database)
    {
        this.database = database;
    }

    public List<IEstimate> getEstimates(final String workItemId) throws PersistenceException
    {
        // getObject keeps SQL NULL as a null Double where getDouble would give 0; an id that is
        // not a number throws NumberFormatException before any query runs.
        return database.list("SELECT stage_id, estimate, original_estimate FROM ao_a415df_estimate WHERE work_item_id = ? ORDER BY id",
                rs -> new IEstimate.Impl(rs.getString(1), (Double) rs.getObject(2), (Double) rs.getObject(3)), Long.valueOf(workItemId));
    }

    /**
     * Sets the estimate of the item as a whole (no stage).
     */
    public void setEstimate(final String workItemId, final Double estimate, final Double originalEstimate) throws PersistenceException
    {
        final long id = Long.parseLong(workItemId);
        // Updates first and inserts only when no whole-item row changed; the two statements run in
        // separate transactions.
        if (database.update("UPDATE ao_a415df_estimate SET estimate = ?, original_estimate = ? WHERE work_item_id = ? AND stage_id IS NULL",
                estimate, originalEstimate, id) == 0)
        {
            // The insert names no stage_id column, so the new row takes that column's default.
            database.update("INSERT INTO ao_a415df_estimate (work_item_id, estimate, original_estimate) VALUES (?, ?, ?)", id, estimate,
                    originalEstimate);
        }
    }
}
