// Stand-in for the agile add-on's API: the result of a batch rank operation, the issues moved and the errors by issue.
package com.atlassian.greenhopper.service.rank;

import com.atlassian.greenhopper.api.rank.RankChange;
import com.atlassian.greenhopper.model.validation.ErrorCollection;

import java.util.List;
import java.util.Map;

public class BatchRankChange
{
    private final List<RankChange> successfulRankChanges;
    private final Map<Long, ErrorCollection> errorCollections;

    public BatchRankChange(final List<RankChange> successfulRankChanges, final Map<Long, ErrorCollection> errorCollections)
    {
        this.successfulRankChanges = successfulRankChanges;
        this.errorCollections = errorCollections;
    }

    public List<RankChange> getSuccessfulRankChanges()
    {
        return successfulRankChanges;
    }

    public Map<Long, ErrorCollection> getErrorCollections()
    {
        return errorCollections;
    }
}
