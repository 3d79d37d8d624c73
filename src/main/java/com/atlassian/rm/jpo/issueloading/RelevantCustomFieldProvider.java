package com.atlassian.rm.jpo.issueloading;

import java.util.List;
import java.util.Map;

/**
 * Implementations of this interface allows different modules to provide their own list of relevant custom field IDs.
 */
public interface RelevantCustomFieldProvider
{
    /**
     * @return a map:
     *  key: Long -- Issue Type identity ID
     *  value: List<Long> custom field identity IDs
     */
    Map<Long, List<Long>> getRelevantCustomFieldIds();
}
