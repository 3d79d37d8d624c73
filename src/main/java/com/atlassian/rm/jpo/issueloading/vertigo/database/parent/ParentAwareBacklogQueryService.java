package com.atlassian.rm.jpo.issueloading.vertigo.database.parent;

import com.atlassian.rm.common.persistence.ConnectionAdapter;
import com.atlassian.rm.jpo.basics.issuesource.IssueSource;
import com.atlassian.rm.jpo.basics.scenario.ScenarioType;
import com.atlassian.rm.jpo.issueloading.IssueQueryDataConfiguration;
import com.atlassian.rm.jpo.issueloading.IssueQueryFilter;
import com.atlassian.rm.jpo.issueloading.IssueQueryFilterBuilder;
import com.atlassian.rm.jpo.issueloading.ParentCompletionDataConfigurationProvider;
import com.atlassian.rm.jpo.issueloading.vertigo.database.composer.FullIssueQuery;
import com.atlassian.rm.jpo.issueloading.vertigo.database.composer.FullIssueQueryComposer;
import com.atlassian.rm.jpo.issueloading.vertigo.database.composer.FullIssueQueryFetchResult;
import com.google.common.base.Optional;
import com.google.common.collect.Sets;
import com.querydsl.core.Tuple;

import java.util.List;
import java.util.Set;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * Runs the full issue query and, when the data configuration asks for parent completion, loads the parents of the
 * loaded issues that the load left out (a completed parent, or one the filter did not match), then their parents,
 * and so on. Parents are looked for in the same issue sources; one that is not there stays missing.
 */
@Component("com.atlassian.rm.jpo.issueloading.vertigo.database.parent.ParentAwareBacklogQueryService")
public class ParentAwareBacklogQueryService
{
    private final FullIssueQueryComposer fullIssueQueryComposer;
    private final ParentCompletionDataConfigurationProvider parentCompletionDataConfigurationProvider;

    @Autowired
    ParentAwareBacklogQueryService(final FullIssueQueryComposer fullIssueQueryComposer,
                                   final ParentCompletionDataConfigurationProvider parentCompletionDataConfigurationProvider)
    {
        this.fullIssueQueryComposer = fullIssueQueryComposer;
        this.parentCompletionDataConfigurationProvider = parentCompletionDataConfigurationProvider;
    }

    /**
     * @param seenItemKeys the item keys loaded or looked for so far; this load's keys are added
     */
    public FullParentIssueQueryResult select(final Set<String> seenItemKeys, final ConnectionAdapter connection,
                                             final Optional<Long> planId, final Optional<Long> scenarioId,
                                             final List<IssueSource> issueSources, final Set<Long> excludedVersionIds,
                                             final IssueQueryDataConfiguration dataConfiguration,
                                             final IssueQueryFilter issueQueryFilter) throws Exception
    {
        final FullIssueQuery query = fullIssueQueryComposer.compose(connection.query(), planId, scenarioId, issueSources,
                excludedVersionIds, dataConfiguration, issueQueryFilter);
        final FullIssueQueryFetchResult fetchResult = query.fetch();
        // Without parent completion, seenItemKeys is left untouched and the tuples are not read
        // here.
        if (!dataConfiguration.getPerformParentCompletion())
        {
            return new FullParentIssueQueryResult(query, fetchResult);
        }

        final Set<String> parentItemKeys = Sets.newHashSet();
        for (final Tuple tuple : fetchResult.getTuples())
        {
            // Every loaded key is recorded first, so a parent that was loaded in this same round
            // is not fetched again.
            seenItemKeys.add(itemKey(query, tuple));
            final String parent = parentItemKey(query, tuple);
            if (parent != null)
            {
                parentItemKeys.add(parent);
            }
        }
        // Removing keys already seen means each key is looked for at most once. This ends the
        // recursion on parent cycles and on parents the sources never return.
        parentItemKeys.removeAll(seenItemKeys);
        if (parentItemKeys.isEmpty())
        {
            return new FullParentIssueQueryResult(query, fetchResult);
        }
        // The keys are added before the recursive call, so a parent that comes back empty is not
        // asked for again in a later round.
        seenItemKeys.addAll(parentItemKeys);
        // Only the data configuration and the filter change. The parent load asks for exactly the
        // wanted keys, with the same plan, scenario, sources and excluded versions.
        final FullParentIssueQueryResult parents = select(seenItemKeys, connection, planId, scenarioId, issueSources, excludedVersionIds,
                parentCompletionDataConfigurationProvider.forParent(dataConfiguration),
                IssueQueryFilterBuilder.builder().setItemKeys(Optional.of(parentItemKeys)).build());
        // The top-level query is returned alongside the combined rows of this load and all parent
        // loads.
        return new FullParentIssueQueryResult(query, fetchResult.combineWith(parents.getFetchResult()));
    }

    private static String itemKey(final FullIssueQuery query, final Tuple tuple)
    {
        final Long issueId = tuple.get(query.issue().issueId());
        // Issues with a live id are keyed by that id as text, e.g. 10001 gives "10001".
        // Scenario-only issues fall back to their scenario item key.
        return issueId != null ? String.valueOf(issueId) : tuple.get(query.scenarioIssue().itemKey());
    }

    /**
     * The scenario's parent where the scenario adds the issue or changes its parent, else the parent link's source,
     * else the plug-in's parent property.
     */
    private static String parentItemKey(final FullIssueQuery query, final Tuple tuple)
    {
        if (Boolean.TRUE.equals(tuple.get(query.scenarioIssue().parentIdChanged()))
                || ScenarioType.ADDED.name().equals(tuple.get(query.scenarioIssue().scenarioType())))
        {
            return tuple.get(query.scenarioIssue().parentId());
        }
        final Long linkedParent = tuple.get(query.additionalIssueData().linkedParent());
        // A linked parent id takes precedence over the plug-in's parent property and is turned
        // into text the same way as item keys.
        return linkedParent != null ? String.valueOf(linkedParent) : tuple.get(query.issueProperties().jpoParentId());
    }
}
