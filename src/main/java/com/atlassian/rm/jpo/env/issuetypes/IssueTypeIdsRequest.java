package com.atlassian.rm.jpo.env.issuetypes;

import java.util.List;

/**
 * Asks for the issue types with the given ids.
 */
public interface IssueTypeIdsRequest
{
    /**
     * The ids are strings, matching IssueType.getId.
     */
    List<String> getIds();
}
