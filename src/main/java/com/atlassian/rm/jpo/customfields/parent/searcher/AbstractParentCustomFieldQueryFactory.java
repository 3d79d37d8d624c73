/*
 * Turns the operator and literal values of a parent-link search clause into a
 * ParentSearchConfiguration. If the subclass's supported set contains the operator, each literal
 * is resolved to an issue ID, the enriched hierarchy is fetched, and ParentSearchBucketsFactory
 * sorts the IDs into buckets. An unsupported operator or a failure to fetch the hierarchy gives an
 * absent result instead of an exception. Keys that cannot be resolved are dropped without notice,
 * so the buckets can hold fewer IDs than the clause named.
 */
package com.atlassian.rm.jpo.customfields.parent.searcher;

import com.atlassian.jira.jql.operand.QueryLiteral;
import com.atlassian.pocketknife.api.logging.Log;
import com.atlassian.query.operator.Operator;
import com.atlassian.rm.jpo.core.hierarchy.HierarchyConfigurationService;
import com.atlassian.rm.jpo.core.hierarchy.data.HierarchyConfiguration;
import com.atlassian.rm.jpo.env.issues.EnvironmentIssueService;
import com.atlassian.rm.jpo.env.issues.EnvironmentIssueServiceException;
import com.atlassian.rm.jpo.env.issues.SimpleIssueAttributes;
import com.atlassian.rm.jpo.env.issuetypes.EnvironmentIssueTypeService;
import com.google.common.base.Function;
import com.google.common.base.Optional;
import com.google.common.base.Predicates;
import com.google.common.collect.Iterables;
import com.google.common.collect.Lists;

import java.util.List;
import java.util.Set;

import javax.annotation.Nullable;

/**
 * Base class to extract common code from parent link type of query factories.
 */
public abstract class AbstractParentCustomFieldQueryFactory
{
    private static final Log LOGGER = Log.with(AbstractParentCustomFieldQueryFactory.class);

    private final EnvironmentIssueService issueService;
    private final HierarchyConfigurationService hierarchyConfigurationService;
    private final ParentSearchBucketsFactory parentSearchBucketsFactory;

    /**
     * Operators that getConfiguration accepts, as supplied by the subclass; any other operator
     * gives an absent configuration.
     */
    private final Set<Operator> supportedOperators;

    protected AbstractParentCustomFieldQueryFactory(
            EnvironmentIssueService issueService,
            EnvironmentIssueTypeService issueTypeService,
            HierarchyConfigurationService hierarchyConfigurationService,
            Set<Operator> supportedOperators)
    {
        this.issueService = issueService;
        this.hierarchyConfigurationService = hierarchyConfigurationService;
        // The bucket factory is built here rather than injected, and it shares the issue service
        // used for key lookups.
        this.parentSearchBucketsFactory = new ParentSearchBucketsFactory(this.issueService, issueTypeService);
        this.supportedOperators = supportedOperators;
    }

    protected Optional<ParentSearchConfiguration> getConfiguration(final Operator operator, final List<QueryLiteral> rawValues)
    {
        if (supportedOperators.contains(operator))
        {
            // IDs are resolved before the hierarchy is fetched, so key lookups still happen when
            // the fetch below fails.
            List<Long> issueIds = toIssueIds(rawValues);
            HierarchyConfiguration enrichedHierarchyConfiguration;
            try
            {
                // Any exception here, not only service exceptions, is logged and turned into an
                // absent result, so the caller cannot tell it apart from an unsupported operator.
                enrichedHierarchyConfiguration = hierarchyConfigurationService.getEnrichedHierarchy();
            }
            catch (Exception e)
            {
                LOGGER.error("Error while creating parent link search buckets");
                LOGGER.exception(e);
                return Optional.absent();
            }
            ParentSearchBuckets issueIdsBucket = parentSearchBucketsFactory.create(issueIds, enrichedHierarchyConfiguration);

            return Optional.of(new ParentSearchConfiguration(issueIdsBucket, enrichedHierarchyConfiguration));
        }
        else
        {
            LOGGER.debug(String.format("The clause does not support the %s operator.", operator));
            return Optional.absent();
        }
    }

    /**
     * Maps each literal to an ID, keeping order and duplicates. For example, an unresolvable key
     * literal and the long literal 10001 give [10001].
     */
    private List<Long> toIssueIds(final List<QueryLiteral> queryLiterals)
    {
        List<Long> issueIds = Lists.newArrayList(Iterables.transform(queryLiterals,
                new Function<QueryLiteral, Long>()
                {
                    @Nullable
                    @Override
                    public Long apply(@Nullable final QueryLiteral queryLiteral)
                    {
                        // A string value is always treated as an issue key and takes precedence
                        // over any long value on the same literal.
                        if (queryLiteral.getStringValue() != null)
                        {
                            String issueKey = queryLiteral.getStringValue();
                            return getIssueId(issueKey).orNull();
                        }
                        else
                        {
                            return queryLiteral.getLongValue();
                        }
                    }
                }));
        // Removes the nulls produced by unresolved keys or by literals without a long value.
        issueIds = Lists.newArrayList(Iterables.filter(issueIds, Predicates.notNull()));
        return issueIds;
    }

    /**
     * Only EnvironmentIssueServiceException is turned into absent; other exceptions from the
     * lookup propagate to the caller.
     */
    private Optional<Long> getIssueId(final String issueKey)
    {
        try
        {
            SimpleIssueAttributes issueAttributes = issueService.getSimpleIssueAttributes(issueKey);
            return Optional.of(issueAttributes.getId());
        }
        catch (EnvironmentIssueServiceException e)
        {
            return Optional.absent();
        }
    }


}
