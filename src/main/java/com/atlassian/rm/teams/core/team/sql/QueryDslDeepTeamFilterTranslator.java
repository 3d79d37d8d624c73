package com.atlassian.rm.teams.core.team.sql;

import com.atlassian.rm.teams.core.team.DeepTeamFilter;
import com.atlassian.rm.teams.core.team.schema.QTeam;
import com.google.common.base.Optional;
import com.querydsl.core.types.dsl.BooleanExpression;

import org.springframework.stereotype.Component;

/**
 * The where clause of a deep team filter; none when the filter names no ids.
 */
@Component("com.atlassian.rm.teams.core.team.sql.QueryDslDeepTeamFilterTranslator")
public class QueryDslDeepTeamFilterTranslator
{
    /**
     * @throws GuaranteedEmptyResultFilterException when the filter names an empty set of ids, which no team matches
     */
    public Optional<BooleanExpression> translate(final DeepTeamFilter filter, final QTeam team) throws GuaranteedEmptyResultFilterException
    {
        // An absent id set means no restriction by id, so no where clause is added and every team
        // matches.
        if (!filter.getIds().isPresent())
        {
            return Optional.absent();
        }
        // A present but empty set can match no team, so callers get an exception and can skip the
        // query.
        if (filter.getIds().get().isEmpty())
        {
            throw new GuaranteedEmptyResultFilterException();
        }
        // Matches teams whose id is one of the filter's ids.
        return Optional.of(team.id().in(filter.getIds().get()));
    }

    /**
     * The filter matches no team, so the query need not run.
     */
    public static class GuaranteedEmptyResultFilterException extends Exception
    {
    }
}
