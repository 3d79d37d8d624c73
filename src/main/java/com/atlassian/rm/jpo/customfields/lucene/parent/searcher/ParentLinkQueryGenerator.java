/*
 * Builds the parent-link part of the parent search. For each hierarchy level key in the multimap,
 * it requires two things: the parent link field must hold one of that level's issue ids, and the
 * issue type must be one configured one level lower. It ORs those per-level queries and ANDs the
 * result with a query requiring an empty epic link. Field names come from issueFieldNaming at call
 * time.
 */
package com.atlassian.rm.jpo.customfields.lucene.parent.searcher;

import com.atlassian.rm.common.plugin.customfields.common.searcher.InClauseQueryGenerator;
import com.atlassian.rm.jpo.core.hierarchy.data.HierarchyConfiguration;
import com.atlassian.rm.jpo.core.hierarchy.data.HierarchyLevel;
import com.atlassian.rm.jpo.env.lucene.IssueFieldNaming;
import com.google.common.base.Optional;
import com.google.common.collect.ListMultimap;

import java.util.List;

import org.apache.lucene.index.Term;
import org.apache.lucene.search.BooleanClause;
import org.apache.lucene.search.BooleanQuery;
import org.apache.lucene.search.MatchAllDocsQuery;
import org.apache.lucene.search.Query;
import org.apache.lucene.search.TermQuery;

/**
 *
 * Generates a query that matches parent link id as well as issue type id set up for specific level for each bucket.
 * The main query is OR so we get the union of
 *      [parent link id in bucket, issue type at the corresponding level]
 * buckets.
 *
 * Main queries for each bucket are ANDed with empty epic link.
 *
 */
class ParentLinkQueryGenerator
{
    /**
     * Term value matched in the epic link field to mean the issue has no epic link. It is used
     * only by generateEpicLinkEmptyQuery.
     */
    private static final String EMPTY_EPIC_LINK = "-1";
    private final IssueFieldNaming issueFieldNaming;


    ParentLinkQueryGenerator(IssueFieldNaming issueFieldNaming)
    {
        this.issueFieldNaming = issueFieldNaming;
    }

    Query generateQuery(final ListMultimap<Integer, Long> issueIdsByLevel, final HierarchyConfiguration enrichedHierarchyConfiguration)
    {
        final Query epicLinkEmptyQuery = generateEpicLinkEmptyQuery();
        final Query combinedParentLinkQuery = generateCombinedParentLinkQuery(issueIdsByLevel, enrichedHierarchyConfiguration);

        BooleanQuery.Builder fullQuery = new BooleanQuery.Builder();
        // The empty-epic-link condition is a MUST clause, so an issue carrying an epic link never
        // matches through this query, however its parent link field is set.
        fullQuery.add(epicLinkEmptyQuery, BooleanClause.Occur.MUST);
        fullQuery.add(combinedParentLinkQuery, BooleanClause.Occur.MUST);

        return fullQuery.build();
    }

    private Query generateEpicLinkEmptyQuery()
    {
        Optional<String> epicLinkFieldName = issueFieldNaming.get().getEpicLinkFieldName();
        if (epicLinkFieldName.isPresent())
        {
            Term term = new Term(epicLinkFieldName.get(), EMPTY_EPIC_LINK);
            return new TermQuery(term);
        }
        else
        {
            return new MatchAllDocsQuery(); //match all in case epic link field does not exist
        }
    }

    private Query generateCombinedParentLinkQuery(final ListMultimap<Integer, Long> issueIdsByLevel, final HierarchyConfiguration enrichedHierarchyConfiguration)
    {
        // If the multimap has no keys, no clauses are added. The built BooleanQuery then matches
        // no documents, and through the MUST above, neither does the whole parent link query.
        BooleanQuery.Builder combinedQuery = new BooleanQuery.Builder();

        for (Integer level : issueIdsByLevel.keySet())
        {
            final List<Long> issueIds = issueIdsByLevel.get(level);
            // Ids under a level key are parents at that level, so the allowed child issue types
            // come from the level index one lower. For example, ids under key 3 match only issues
            // whose type is listed at index 2. A key of 0 would give index -1 and make get throw.
            final int childLevel = level - 1;
            final List<String> childIssueTypes = enrichedHierarchyConfiguration.getLevels().get(childLevel).getIssueTypeIds();

            final Query parentLinkIdQuery = generateParentLinkIdQuery(issueIds);
            final Query issueTypeIdQuery = generateIssueTypeIdQuery(childIssueTypes);

            BooleanQuery.Builder fullParentLinkQuery = new BooleanQuery.Builder();

            fullParentLinkQuery.add(parentLinkIdQuery, BooleanClause.Occur.MUST);
            fullParentLinkQuery.add(issueTypeIdQuery, BooleanClause.Occur.MUST);

            // Each level bucket is a SHOULD clause, so an issue matches when it satisfies any one
            // level's id-and-type pair.
            combinedQuery.add(fullParentLinkQuery.build(), BooleanClause.Occur.SHOULD);
        }

        return combinedQuery.build();
    }

    private Query generateParentLinkIdQuery(final List<Long> issueIds)
    {
        final String parentLinkFieldName = issueFieldNaming.get().getJpoParentFieldName();
        return InClauseQueryGenerator.generateQuery(parentLinkFieldName, issueIds);
    }

    private Query generateIssueTypeIdQuery(final List<String> issueTypeIds)
    {
        final String issueTypeFieldName = issueFieldNaming.get().getIssueTypeFieldName();

        return InClauseQueryGenerator.generateQuery(issueTypeFieldName, issueTypeIds);
    }
}
