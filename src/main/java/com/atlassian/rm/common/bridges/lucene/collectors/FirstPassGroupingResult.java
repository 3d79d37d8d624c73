package com.atlassian.rm.common.bridges.lucene.collectors;

import java.util.Collection;

/**
 * The groups a first grouping pass found, in their order.
 */
public interface FirstPassGroupingResult
{
    Collection<String> getGroups();
}
