/*
 * Turns a JQL terminal clause on the parent custom field into a Lucene query. Operand values are
 * resolved first, then the inherited getConfiguration sorts them into search buckets together with
 * an enriched hierarchy configuration. The buckets hold parent task ids, epic link ids, and parent
 * link ids keyed by hierarchy level. Each bucket goes to its own generator, and the three
 * resulting queries are ORed. An issue therefore matches if any one of these relationships points
 * to a searched parent. All three generators share the single IssueFieldNaming passed to the
 * constructor.
 */
package com.atlassian.rm.jpo.customfields.lucene.parent.searcher;

import com.atlassian.jira.jql.operand.JqlOperandResolver;
import com.atlassian.jira.jql.operand.QueryLiteral;
import com.atlassian.jira.jql.query.ClauseQueryFactory;
import com.atlassian.jira.jql.query.QueryCreationContext;
import com.atlassian.jira.jql.query.QueryFactoryResult;
import com.atlassian.query.clause.TerminalClause;
import com.atlassian.query.operand.Operand;
import com.atlassian.query.operator.Operator;
import com.atlassian.rm.jpo.core.hierarchy.HierarchyConfigurationService;
import com.atlassian.rm.jpo.core.hierarchy.data.HierarchyConfiguration;
import com.atlassian.rm.jpo.customfields.parent.searcher.AbstractParentCustomFieldQueryFactory;
import com.atlassian.rm.jpo.customfields.parent.searcher.ParentSearchConfiguration;
import com.atlassian.rm.jpo.env.issues.EnvironmentIssueService;
import com.atlassian.rm.jpo.env.issuetypes.EnvironmentIssueTypeService;
import com.atlassian.rm.jpo.env.lucene.IssueFieldNaming;
import com.google.common.base.Optional;
import com.google.common.collect.ListMultimap;

import java.util.List;
import java.util.Set;

import javax.annotation.Nonnull;

import org.apache.lucene.search.BooleanClause;
import org.apache.lucene.search.BooleanQuery;
import org.apache.lucene.search.Query;

/**
 *
 * Generates the actual lucene query.
 *
 */
@SuppressWarnings ("unused")
public class ParentCustomFieldClauseQueryFactory extends AbstractParentCustomFieldQueryFactory implements ClauseQueryFactory
{
    // Resolves the clause operand into literal values in the context of the query being built.
    private final JqlOperandResolver operandResolver;
    // One generator per kind of parent relationship. Each is built once here with the same
    // IssueFieldNaming and holds no other state, so it is reused for every getQuery call.
    private final ParentTaskQueryGenerator parentTaskQueryGenerator;
    private final EpicLinkQueryGenerator epicLinkQueryGenerator;
    private final ParentLinkQueryGenerator parentLinkQueryGenerator;

    public ParentCustomFieldClauseQueryFactory(JqlOperandResolver operandResolver, Set<Operator> supportedOperators,
                                               EnvironmentIssueService issueService,
                                               EnvironmentIssueTypeService issueTypeService,
                                               IssueFieldNaming issueFieldNaming,
                                               HierarchyConfigurationService hierarchyConfigurationService)
    {
        super(issueService, issueTypeService, hierarchyConfigurationService, supportedOperators);
        this.operandResolver = operandResolver;

        this.parentTaskQueryGenerator = new ParentTaskQueryGenerator(issueFieldNaming);
        this.epicLinkQueryGenerator = new EpicLinkQueryGenerator(issueFieldNaming);
        this.parentLinkQueryGenerator = new ParentLinkQueryGenerator(issueFieldNaming);
    }

    @Nonnull
    public QueryFactoryResult getQuery(@Nonnull QueryCreationContext queryCreationContext, @Nonnull TerminalClause terminalClause)
    {
        Operator operator = terminalClause.getOperator();
        final Operand operand = terminalClause.getOperand();
        final List<QueryLiteral> rawValues = operandResolver.getValues(queryCreationContext, operand, terminalClause);

        // When getConfiguration returns absent, none of the three generators runs and the clause
        // is answered with the false result.
        Optional<ParentSearchConfiguration> configuration = getConfiguration(operator, rawValues);

        if (!configuration.isPresent())
        {
            return QueryFactoryResult.createFalseResult();
        }

        final Query parentTaskQuery = generateParentTaskQuery(configuration.get().getSearchBuckets().getParentTaskBucket());
        // The epic link and parent link generators both take the enriched hierarchy configuration
        // because they restrict matches to issue types at particular levels. The parent task query
        // uses ids alone.
        final Query epicLinkQuery = generateEpicLinkQuery(configuration.get().getSearchBuckets().getEpicLinkBucket(), configuration.get().getEnrichedHierarchyConfiguration());
        final Query parentLinkQuery = generateParentLinkQuery(configuration.get().getSearchBuckets().getParentLinkBucketsByLevel(), configuration.get().getEnrichedHierarchyConfiguration());

        // With only SHOULD clauses, Lucene requires at least one to match, so this is a union. For
        // example, an issue whose parent task id is in the parent task bucket matches even if its
        // epic link and parent link sub-queries do not. A sub-query that matches nothing, such as
        // the epic link query when the field name is absent, only drops that branch.
        BooleanQuery.Builder fullQuery = new BooleanQuery.Builder();
        fullQuery.add(parentTaskQuery, BooleanClause.Occur.SHOULD);
        fullQuery.add(epicLinkQuery, BooleanClause.Occur.SHOULD);
        fullQuery.add(parentLinkQuery, BooleanClause.Occur.SHOULD);

        return new QueryFactoryResult(fullQuery.build());
    }

    // These three private helpers pass their arguments unchanged to the matching generator. Any
    // change to how matches are built belongs in the generator classes.
    private Query generateParentLinkQuery(final ListMultimap<Integer, Long> issueIdsByLevel, final HierarchyConfiguration enrichedHierarchyConfiguration)
    {
        return parentLinkQueryGenerator.generateQuery(issueIdsByLevel, enrichedHierarchyConfiguration);
    }

    private Query generateParentTaskQuery(final List<Long> parentTaskIssueIds)
    {
        return parentTaskQueryGenerator.generateQuery(parentTaskIssueIds);
    }

    private Query generateEpicLinkQuery(final List<Long> epicLinkIssueIds, final HierarchyConfiguration enrichedHierarchyConfiguration)
    {
        return epicLinkQueryGenerator.generateQuery(epicLinkIssueIds, enrichedHierarchyConfiguration);
    }
}
