package com.alnono.roadmap.common.data.persistence.common.entitypersistence;

import com.alnono.roadmap.common.data.persistence.common.PortfolioDatabase;
import com.atlassian.rm.common.basics.persistence.PersistenceException;

import javax.annotation.Nullable;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * The plans' teams (table AO_A415DF_TEAM).
 */
@Component
public class PortfolioTeamPersistence
{
    private final PortfolioDatabase database;

    @Autowired
    public PortfolioTeamPersistence(final PortfolioDatabase database)
    {
        this.database = database;
    }

    /**
     * Sets the team's velocity settings; a null velocity or adjustment unsets it, a null auto adjustment is off.
     */
    public void updateVelocitySettings(final String teamId, @Nullable final Double velocity, @Nullable final Double incrementalAdjustment,
            @Nullable final Boolean autoAdjustToAbsences) throws PersistenceException
    {
        // A null velocity or adjustment is written as NULL. A null auto adjustment and false both
        // store false. A non-numeric team id throws NumberFormatException.
        database.update("UPDATE ao_a415df_team SET velocity = ?, incremental_adjustment = ?, auto_adjust_to_absences = ? WHERE id = ?", velocity,
                incrementalAdjustment, Boolean.TRUE.equals(autoAdjustToAbsences), Long.valueOf(teamId));
    }
}
