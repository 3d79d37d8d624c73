/*
 * Turns a Team JQL clause into a Lucene query over the team id field that TeamCustomFieldIndexer
 * writes. getQuery resolves the clause operand to literal values, lets getFilteredTeamIds from the
 * base class narrow them to team ids using the operator, and matches those ids with an in-clause
 * query.
 */
package com.atlassian.rm.teams.customfields.lucene.team.searcher;

import com.atlassian.jira.jql.operand.JqlOperandResolver;
import com.atlassian.jira.jql.query.ClauseQueryFactory;
import com.atlassian.jira.jql.query.QueryCreationContext;
import com.atlassian.jira.jql.query.QueryFactoryResult;
import com.atlassian.query.clause.TerminalClause;
import com.atlassian.query.operator.Operator;
import com.atlassian.rm.common.plugin.customfields.common.searcher.InClauseQueryGenerator;
import com.atlassian.rm.teams.api.team.TeamService;
import com.atlassian.rm.teams.customfields.team.searcher.AbstractTeamCustomFieldQueryFactory;
import com.google.common.base.Optional;

import java.util.List;
import java.util.Set;

/**
 * Finds the issues whose team is one of the clause's teams that exist, in the index the TeamCustomFieldIndexer writes.
 */
public class TeamCustomFieldClauseQueryFactory extends AbstractTeamCustomFieldQueryFactory implements ClauseQueryFactory
{
    private final JqlOperandResolver operandResolver;

    public TeamCustomFieldClauseQueryFactory(final JqlOperandResolver operandResolver, final TeamService teamService,
                                             final Set<Operator> supportedOperators)
    {
        super(teamService, supportedOperators);
        this.operandResolver = operandResolver;
    }

    @Override
    public QueryFactoryResult getQuery(final QueryCreationContext queryCreationContext, final TerminalClause terminalClause)
    {
        final Optional<List<Long>> teamIds = getFilteredTeamIds(terminalClause.getOperand(), terminalClause.getOperator(),
                operandResolver.getValues(queryCreationContext, terminalClause.getOperand(), terminalClause));
        // An absent id list yields the host's false result, a query matching no issue, rather than
        // an error.
        if (!teamIds.isPresent())
        {
            return QueryFactoryResult.createFalseResult();
        }
        // The field name comes from TeamCustomFieldIndexer, so the search looks at exactly the
        // field the indexer fills; for example, team ids 5 and 9 match documents holding "5" or
        // "9".
        return new QueryFactoryResult(InClauseQueryGenerator.generateQuery(TeamCustomFieldIndexer.TEAM_ID_FIELD, teamIds.get()));
    }
}
