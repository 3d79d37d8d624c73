/*
 * Builds the epic-link part of the parent search: a Lucene query that requires two things at once.
 * The epic link field must hold one of the given issue ids, and the issue type must be one
 * configured at index 1 of the hierarchy levels. The owning factory calls generateQuery once per
 * JQL clause, and field names are read through issueFieldNaming on each call rather than being
 * stored.
 */
package com.atlassian.rm.jpo.customfields.lucene.parent.searcher;

import com.atlassian.rm.common.plugin.customfields.common.searcher.InClauseQueryGenerator;
import com.atlassian.rm.jpo.core.hierarchy.data.HierarchyConfiguration;
import com.atlassian.rm.jpo.core.hierarchy.data.HierarchyLevel;
import com.atlassian.rm.jpo.env.lucene.IssueFieldNaming;
import com.google.common.base.Optional;

import java.util.List;

import org.apache.lucene.search.BooleanClause;
import org.apache.lucene.search.BooleanQuery;
import org.apache.lucene.search.Query;

/**
 *
 * Generates a query that matches epic link id as well as issue type id set up for the story level
 *
 */
class EpicLinkQueryGenerator
{
    private final IssueFieldNaming issueFieldNaming;

    EpicLinkQueryGenerator(IssueFieldNaming issueFieldNaming)
    {
        this.issueFieldNaming = issueFieldNaming;
    }

    Query generateQuery(final List<Long> epicLinkIssueIds, final HierarchyConfiguration enrichedHierarchyConfiguration)
    {
        final Query epicLinkIdQuery = generateEpicLinkIdQuery(epicLinkIssueIds);
        final Query storyLevelIssueTypeQuery = generateStoryLevelIssueTypeQuery(enrichedHierarchyConfiguration);

        BooleanQuery.Builder fullQuery = new BooleanQuery.Builder();
        fullQuery.add(epicLinkIdQuery, BooleanClause.Occur.MUST);
        fullQuery.add(storyLevelIssueTypeQuery, BooleanClause.Occur.MUST);

        return fullQuery.build();
    }

    private Query generateEpicLinkIdQuery(final List<Long> epicLinkIssueIds)
    {
        // When no epic link field name is available, an empty BooleanQuery is returned instead. In
        // Lucene it matches no documents, and because it is added as a MUST clause, the whole
        // epic-link query then matches nothing.
        Optional<String> epicLinkFieldName = issueFieldNaming.get().getEpicLinkFieldName();

        if (epicLinkFieldName.isPresent())
        {
            return InClauseQueryGenerator.generateQuery(epicLinkFieldName.get(), epicLinkIssueIds);
        }
        else
        {
            return new BooleanQuery.Builder().build(); // empty query
        }
    }

    private Query generateStoryLevelIssueTypeQuery(final HierarchyConfiguration enrichedHierarchyConfiguration)
    {
        final String issueTypeFieldName = issueFieldNaming.get().getIssueTypeFieldName();
        // Index 1 of the levels list is taken as the story level. A configuration with fewer than
        // two levels makes get(1) throw IndexOutOfBoundsException.
        final HierarchyLevel storyLevel = enrichedHierarchyConfiguration.getLevels().get(1);
        final List<String> storyLevelIssueTypeIds = storyLevel.getIssueTypeIds();

        return InClauseQueryGenerator.generateQuery(issueTypeFieldName, storyLevelIssueTypeIds);
    }
}
