/*
 * Covers looking up a board by id, with and without a permission check, searching boards by a
 * query string, reading a board's filter id, and reading and setting a board's time zone. Every
 * method may throw EnvironmentServiceException.
 */
package com.atlassian.rm.jpo.env.boards;

import com.atlassian.rm.common.env.EnvironmentServiceException;
import com.google.common.base.Optional;

import java.util.List;
import java.util.TimeZone;

/**
 * Reads the agile add-on's boards.
 */
public interface EnvironmentAgileBoardService
{
    Optional<AgileBoard> getAgileBoard(Long boardId) throws EnvironmentServiceException;

    Optional<AgileBoard> getAgileBoardWithoutPermissionCheck(Long boardId) throws EnvironmentServiceException;

    List<AgileBoard> getAgileBoards(String queryString) throws EnvironmentServiceException;

    Optional<Long> getAgileBoardFilterWithoutPermissionCheck(long boardId) throws EnvironmentServiceException;

    void setTimeZone(long boardId, TimeZone timeZone) throws EnvironmentServiceException;

    Optional<TimeZone> getTimeZone(long boardId) throws EnvironmentServiceException;
}
