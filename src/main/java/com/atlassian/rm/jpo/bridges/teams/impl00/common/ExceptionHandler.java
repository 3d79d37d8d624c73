/*
 * Translates an exception caught around a team-management service call into the bridge's own
 * exception types. The instanceof checks run in order and the first match decides. The
 * team-management exception and PersistenceException become a TeamManagementException that wraps
 * the original. The two not-available exceptions become new bridge exceptions, and anything else
 * becomes PluginNotAvailableException.
 */
package com.atlassian.rm.jpo.bridges.teams.impl00.common;

import com.atlassian.rm.common.basics.persistence.PersistenceException;
import com.atlassian.rm.common.bridges.api.plugins.PluginNotAvailableException;
import com.atlassian.rm.jpo.bridges.teams.api.RelatedEntityNotAvailableException;
import com.atlassian.rm.jpo.bridges.teams.api.TeamManagementEntityNotAvailableException;
import com.atlassian.rm.jpo.bridges.teams.api.TeamManagementException;

public class ExceptionHandler
{

    /**
     * Every path ends in a throw, so callers can write return handleException(e) whatever their
     * return type T is.
     */
    public static <T> T handleException (Exception e) throws TeamManagementException, PluginNotAvailableException,
            RelatedEntityNotAvailableException, TeamManagementEntityNotAvailableException
    {
        if (e instanceof com.atlassian.rm.teams.api.common.TeamManagementException)
        {
            throw new TeamManagementException(e);
        }
        else if (e instanceof com.atlassian.rm.teams.api.common.RelatedEntityNotAvailableException)
        {
            throw new RelatedEntityNotAvailableException();
        }
        else if (e instanceof com.atlassian.rm.teams.api.common.TeamManagementEntityNotAvailableException)
        {
            throw new TeamManagementEntityNotAvailableException();
        }
        else if (e instanceof PersistenceException)
        {
            throw new TeamManagementException(e);
        }
        throw new PluginNotAvailableException(e);
    }


}
