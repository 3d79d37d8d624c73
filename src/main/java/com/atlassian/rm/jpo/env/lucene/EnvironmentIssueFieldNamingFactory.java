package com.atlassian.rm.jpo.env.lucene;

import java.util.List;
import java.util.Map;

/**
 * Names the fields of the environment's issue index.
 */
public interface EnvironmentIssueFieldNamingFactory
{
    /**
     * The field names, with the index fields of the given custom fields per plan (plan id to custom field ids).
     */
    IssueFieldNamingDefinition create(Map<Long, List<Long>> relevantCustomFieldIds);
}
