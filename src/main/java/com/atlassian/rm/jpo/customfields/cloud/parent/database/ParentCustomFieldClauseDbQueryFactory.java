/*
 * Plugs the parent custom field into JQL database querying and supports only WHERE clauses.
 * buildWhereClause turns the predicate's operator and raw values into an optional search
 * configuration via the inherited getConfiguration. It then hands both to
 * ParentCustomFieldWhereClauseFactory, which builds the issue-id subquery. Order-by, select and
 * group-by building throw, in line with the WHERE_ONLY types reported by getSupportedClauseTypes.
 */
package com.atlassian.rm.jpo.customfields.cloud.parent.database;

import com.atlassian.jira.jql.dbquery.ClauseDbQueryFactory;
import com.atlassian.jira.jql.dbquery.ClauseFactoryContext;
import com.atlassian.jira.jql.dbquery.GroupByClause;
import com.atlassian.jira.jql.dbquery.JqlPredicate;
import com.atlassian.jira.jql.dbquery.OrderByClause;
import com.atlassian.jira.jql.dbquery.SelectClause;
import com.atlassian.jira.jql.dbquery.WhereClause;
import com.atlassian.pocketknife.api.logging.Log;
import com.atlassian.query.ClauseType;
import com.atlassian.query.operator.Operator;
import com.atlassian.rm.jpo.core.hierarchy.HierarchyConfigurationService;
import com.atlassian.rm.jpo.customfields.parent.searcher.AbstractParentCustomFieldQueryFactory;
import com.atlassian.rm.jpo.customfields.parent.searcher.ParentSearchConfiguration;
import com.atlassian.rm.jpo.env.issues.EnvironmentIssueLinkService;
import com.atlassian.rm.jpo.env.issues.EnvironmentIssueService;
import com.atlassian.rm.jpo.env.issuetypes.EnvironmentIssueTypeService;
import com.google.common.base.Optional;
import com.querydsl.core.types.Order;

import java.util.Set;

import javax.annotation.Nonnull;

public class ParentCustomFieldClauseDbQueryFactory extends AbstractParentCustomFieldQueryFactory implements ClauseDbQueryFactory
{
    private static final Log LOGGER = Log.with(ParentCustomFieldClauseDbQueryFactory.class);
    private final ParentCustomFieldWhereClauseFactory whereClauseFactory;

    public ParentCustomFieldClauseDbQueryFactory(final EnvironmentIssueService issueService,
            final EnvironmentIssueTypeService issueTypeService,
            final EnvironmentIssueLinkService environmentIssueLinkService,
            final HierarchyConfigurationService hierarchyConfigurationService, final Set<Operator> supportedOperators)
    {
        super(issueService, issueTypeService, hierarchyConfigurationService, supportedOperators);
        // Only the link service goes to the where-clause factory, which passes it on to its three
        // subquery factories; the remaining services go to the superclass that resolves
        // configurations.
        whereClauseFactory = new ParentCustomFieldWhereClauseFactory(environmentIssueLinkService);
    }

    @Override
    public WhereClause buildWhereClause(@Nonnull final ClauseFactoryContext clauseFactoryContext,
            @Nonnull final JqlPredicate jqlPredicate)
    {
        // An absent configuration becomes a clause matching no issues for every operator,
        // including NOT_EQUALS and NOT_IN, because the absence check runs before the operator's
        // inclusion or exclusion form is applied.
        Optional<ParentSearchConfiguration> configuration =
                getConfiguration(jqlPredicate.getOperator(), jqlPredicate.getRawValues());

        return whereClauseFactory.createWhereClause(jqlPredicate.getOperator(), configuration);
    }

    @Override
    public OrderByClause buildOrderBy(@Nonnull final ClauseFactoryContext clauseFactoryContext, @Nonnull final Order sortOrder)
    {
        // This builder and the next two throw for any call; they are the clause types left out of
        // WHERE_ONLY below.
        throw new UnsupportedOperationException("Not implemented");
    }

    @Override
    public SelectClause buildSelect(@Nonnull final ClauseFactoryContext clauseFactoryContext)
    {
        throw new UnsupportedOperationException("Not implemented");
    }

    @Override
    public GroupByClause buildGroupBy(@Nonnull final ClauseFactoryContext clauseFactoryContext)
    {
        throw new UnsupportedOperationException("Not implemented");
    }

    @Override
    public Set<ClauseType> getSupportedClauseTypes()
    {
        return ClauseType.WHERE_ONLY;
    }
}
