/*
 * Declares rank moves that put a list of ids first, last, or before or after an anchor id, each
 * answering with the ranked and failed ids. It also declares getRankValues, which maps ids to rank
 * text, sort, which returns an id list, and delete.
 */
package com.atlassian.rm.jpo.env.rank;

import com.atlassian.rm.common.env.EnvironmentServiceException;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableMap;

import java.util.Collection;
import java.util.List;

/**
 * Ranks items through the agile add-on; without the add-on nothing is ranked.
 */
public interface EnvironmentRankService
{
    EnvironmentRankResponse rankFirst(List<Long> ids) throws EnvironmentServiceException;

    EnvironmentRankResponse rankLast(List<Long> ids) throws EnvironmentServiceException;

    EnvironmentRankResponse rankBefore(List<Long> ids, long anchorId) throws EnvironmentServiceException;

    EnvironmentRankResponse rankAfter(List<Long> ids, long anchorId) throws EnvironmentServiceException;

    ImmutableMap<Long, String> getRankValues(Collection<Long> ids) throws EnvironmentServiceException;

    ImmutableList<Long> sort(Collection<Long> rankItemIds) throws EnvironmentServiceException;

    void delete(long id) throws EnvironmentServiceException;
}
