package com.atlassian.rm.teams.customfields.lucene.team.searcher;

import com.atlassian.jira.jql.operand.JqlOperandResolver;
import com.atlassian.jira.jql.query.ClauseQueryFactory;
import com.atlassian.jira.jql.query.QueryCreationContext;
import com.atlassian.jira.jql.query.QueryFactoryResult;
import com.atlassian.query.clause.TerminalClause;
import com.atlassian.query.operator.Operator;
import com.atlassian.rm.teams.api.team.TeamService;
import com.atlassian.rm.teams.customfields.team.searcher.AbstractTeamCustomFieldQueryFactory;
import com.google.common.base.Optional;

import java.util.List;
import java.util.Set;

import org.apache.lucene.index.Term;
import org.apache.lucene.search.BooleanClause;
import org.apache.lucene.search.BooleanQuery;
import org.apache.lucene.search.TermQuery;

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
        if (!teamIds.isPresent())
        {
            return QueryFactoryResult.createFalseResult();
        }
        final BooleanQuery.Builder query = new BooleanQuery.Builder();
        for (final Long teamId : teamIds.get())
        {
            query.add(new TermQuery(new Term(TeamCustomFieldIndexer.TEAM_ID_FIELD, teamId.toString())), BooleanClause.Occur.SHOULD);
        }
        return new QueryFactoryResult(query.build());
    }
}
