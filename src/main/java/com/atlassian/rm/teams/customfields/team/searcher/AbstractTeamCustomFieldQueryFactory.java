/*
 * Turns the right-hand side of a team JQL clause into a list of team IDs that exist, for
 * subclasses to build queries from. getFilteredTeamIds first checks the operator against the set
 * given to the constructor. It then converts the literals to numbers with toTeamIds and asks the
 * team service which of them exist. An unsupported operator or a lookup failure gives an absent
 * result, so callers can tell "no query possible" apart from "no matching teams".
 */
package com.atlassian.rm.teams.customfields.team.searcher;

import com.atlassian.jira.jql.operand.QueryLiteral;
import com.atlassian.pocketknife.api.logging.Log;
import com.atlassian.query.operand.Operand;
import com.atlassian.query.operator.Operator;
import com.atlassian.rm.teams.api.common.TeamManagementException;
import com.atlassian.rm.teams.api.team.TeamService;
import com.google.common.base.Function;
import com.google.common.base.Optional;
import com.google.common.base.Predicates;
import com.google.common.collect.Iterables;
import com.google.common.collect.Lists;

import java.util.List;
import java.util.Set;

import javax.annotation.Nullable;

public abstract class AbstractTeamCustomFieldQueryFactory
{
    private static final Log LOGGER = Log.with(AbstractTeamCustomFieldQueryFactory.class);

    private final TeamService teamService;
    /**
     * Operators this factory will resolve; any other operator makes getFilteredTeamIds return
     * absent without touching the team service.
     */
    private final Set<Operator> supportedOperators;

    protected AbstractTeamCustomFieldQueryFactory(final TeamService teamService,
                                                  final Set<Operator> supportedOperators)
    {
        this.teamService = teamService;
        this.supportedOperators = supportedOperators;
    }

    /**
     * Given an operand, operator and set of values, this generates a list of integer-like Long team IDs.
     *
     * @param operand rhs of the clause
     * @param operator operator of the clause
     * @param rawValues values used by the clause
     * @return optional, individual Long team IDs
     */
    protected Optional<List<Long>> getFilteredTeamIds(final Operand operand, final Operator operator,
                                                      final List<QueryLiteral> rawValues)
    {
        if (supportedOperators.contains(operator))
        {
            // The operand argument is not consulted; only the already-resolved literals are used.
            List<Long> teamIds = toTeamIds(rawValues);
            try
            {
                teamIds = filterOutInvalidTeams(teamIds);
            }
            catch (TeamManagementException e)
            {
                LOGGER.error("Error while finding valid team IDs");
                LOGGER.exception(e);
                // Absent here, unlike an empty list, means the lookup itself failed rather than
                // that no listed team exists.
                return Optional.absent();
            }

            return Optional.of(teamIds);
        }
        else
        {
            LOGGER.debug(String.format("The team clause does not support the %s operator.", operator));
            return Optional.absent();
        }
    }

    private List<Long> toTeamIds(final List<QueryLiteral> queryLiterals)
    {
        List<Long> teamIds = Lists.newArrayList(Iterables.transform(queryLiterals, new Function<QueryLiteral, Long>()
        {
            @Override
            @Nullable
            public Long apply(final QueryLiteral queryLiteral)
            {
                // Quoted literals are rejected even if their text is numeric, so "12" in quotes is
                // dropped while 12 unquoted is kept.
                if (queryLiteral.getStringValue() != null)
                {
                    return null;
                }
                else
                {
                    return queryLiteral.getLongValue();
                }
            }
        }));

        // drop the literals that were not numeric
        teamIds = Lists.newArrayList(Iterables.filter(teamIds, Predicates.notNull()));

        return teamIds;
    }

    /** Keeps only the IDs of teams that exist. */
    private List<Long> filterOutInvalidTeams(final List<Long> teamIds) throws TeamManagementException
    {
        // Example: literals abc, 12 and 7 become [12, 7] after toTeamIds; if only team 7 exists,
        // the result here holds just 7.
        return Lists.newArrayList(teamService.getTeamIdsThatExist(teamIds));
    }
}
