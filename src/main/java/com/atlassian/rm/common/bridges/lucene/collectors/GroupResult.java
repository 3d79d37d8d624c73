package com.atlassian.rm.common.bridges.lucene.collectors;

import java.util.Set;

/**
 * The documents of one group.
 */
public interface GroupResult
{
    String getGroupKey();

    Set<Integer> getGroupDocs();

    int totalHits();
}
