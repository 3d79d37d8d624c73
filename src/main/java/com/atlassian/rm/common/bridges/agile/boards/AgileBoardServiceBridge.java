/*
 * Declares board operations: creating, deleting, looking up and searching boards, and setting and
 * reading a board's time zone. Every method declares both AgileServiceOutcomeException and
 * AgileNotAvailableException. Single-board lookups and the time zone read return Optional, so an
 * absent result is part of the contract.
 */
package com.atlassian.rm.common.bridges.agile.boards;

import com.atlassian.jira.user.ApplicationUser;
import com.atlassian.rm.common.bridges.agile.AgileNotAvailableException;
import com.atlassian.rm.common.bridges.agile.AgileServiceOutcomeException;
import com.google.common.base.Optional;

import java.util.List;
import java.util.TimeZone;

public interface AgileBoardServiceBridge
{
    /**
     * The id is a boxed Long, unlike the primitive long taken by delete and get, so callers may
     * pass null; its meaning is left to the implementation.
     */
    AgileBoard createAgileBoard(ApplicationUser applicationUser, String name, Long id, AgileBoard.Type type)
            throws AgileServiceOutcomeException, AgileNotAvailableException;

    void deleteAgileBoard(ApplicationUser applicationUser, long id)
            throws AgileServiceOutcomeException, AgileNotAvailableException;

    Optional<AgileBoard> getAgileBoard(ApplicationUser applicationUser, long id)
            throws AgileServiceOutcomeException, AgileNotAvailableException;

    /**
     * The only method that takes no ApplicationUser.
     */
    Optional<AgileBoard> getAgileBoardWithoutPermissionCheck(long agileBoardId)
            throws AgileServiceOutcomeException, AgileNotAvailableException;

    List<AgileBoard> findAgileBoards(ApplicationUser applicationUser, String filterName)
            throws AgileServiceOutcomeException, AgileNotAvailableException;

    void setTimeZone(ApplicationUser applicationUser, long boardId, TimeZone timeZone)
            throws AgileServiceOutcomeException, AgileNotAvailableException;

    Optional<TimeZone> getTimeZone(ApplicationUser applicationUser, long boardId)
            throws AgileServiceOutcomeException, AgileNotAvailableException;
}
