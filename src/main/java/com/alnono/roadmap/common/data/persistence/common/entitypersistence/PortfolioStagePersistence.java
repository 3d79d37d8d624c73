/*
 * Builds one stage from two queries: its skills first, then its own row, which is given that skill
 * list.
 */
package com.alnono.roadmap.common.data.persistence.common.entitypersistence;

import com.alnono.roadmap.common.data.entities.skills.ISkill;
import com.alnono.roadmap.common.data.entities.skills.IStage;
import com.alnono.roadmap.common.data.persistence.common.PortfolioDatabase;
import com.atlassian.rm.common.basics.persistence.PersistenceException;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * The plans' stages (table AO_A415DF_STAGE) with their skills (AO_A415DF_SKILL).
 */
@Component
public class PortfolioStagePersistence
{
    private final PortfolioDatabase database;

    @Autowired
    public PortfolioStagePersistence(final PortfolioDatabase database)
    {
        this.database = database;
    }

    /**
     * The stage, or null.
     */
    public IStage get(final String stageId) throws PersistenceException
    {
        final long id = Long.parseLong(stageId);
        // Skills are queried even for an unknown stage, and the list is dropped when the stage
        // query then finds nothing. Each skill carries only its id, in id order.
        final List<ISkill> skills = database.list("SELECT id FROM ao_a415df_skill WHERE stage_id = ? ORDER BY id", rs -> new ISkill.Impl(rs.getString(1)), id);
        // Returns null when no stage has this id; an id that is not a number has already failed at
        // parseLong.
        return database.one("SELECT id, title FROM ao_a415df_stage WHERE id = ?", rs -> new IStage.Impl(rs.getString(1), rs.getString(2), skills), id);
    }
}
