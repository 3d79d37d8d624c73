package com.atlassian.rm.teams.core;

import com.atlassian.rm.common.persistence.DatabaseProvider;
import com.atlassian.rm.common.persistence.PersistenceFunction;
import com.atlassian.rm.teams.api.common.TeamManagementException;

/**
 * Runs the work of a team management call in one transaction; a failure of the database is the call's failure.
 */
public final class TeamManagementPersistence
{
    private TeamManagementPersistence()
    {
    }

    /**
     * Any exception from the provider, checked or not, becomes a TeamManagementException with it
     * as cause. Errors pass through unchanged.
     */
    public static <T> T run(final DatabaseProvider databaseProvider, final PersistenceFunction<T> function) throws TeamManagementException
    {
        try
        {
            return databaseProvider.run(function);
        }
        catch (final Exception e)
        {
            throw new TeamManagementException(e);
        }
    }
}
