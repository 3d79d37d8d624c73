/*
 * Stores, reads, updates and deletes teams with QueryDSL SQL against the team table that
 * QTeamFactory supplies. Most public methods without a ConnectionAdapter wrap their work in
 * databaseProvider.run, while the overloads and setters that take one run on the caller's
 * connection and turn any failure into PersistenceException. Loading deep teams is left to
 * subclasses through queryDeep, which getDeepTeams calls, turning a
 * GuaranteedEmptyResultFilterException into an empty map. Subclasses can build their deep where
 * clause with getQueryDeepWhereClause, which combines the translated filter with an id list capped
 * by the filter's maxResults. Deletion is handed to TeamDeletePersistence.
 */
package com.atlassian.rm.teams.core.team.sql;

import com.atlassian.rm.common.basics.persistence.PersistenceException;
import com.atlassian.rm.common.basics.validation.DataValidationException;
import com.atlassian.rm.common.basics.validation.Validation;
import com.atlassian.rm.common.persistence.ConnectionAdapter;
import com.atlassian.rm.common.persistence.DatabaseProvider;
import com.atlassian.rm.common.persistence.PersistenceFunction;
import com.atlassian.rm.teams.api.person.GeneralPersonDescription;
import com.atlassian.rm.teams.api.resource.GeneralResourceDescription;
import com.atlassian.rm.teams.api.team.DeepTeam;
import com.atlassian.rm.teams.api.team.Team;
import com.atlassian.rm.teams.api.team.TeamDescription;
import com.atlassian.rm.teams.core.resource.schema.QResourceFactory;
import com.atlassian.rm.teams.core.team.DeepTeamFilter;
import com.atlassian.rm.teams.core.team.TeamPersistence;
import com.atlassian.rm.teams.core.team.data.DefaultDeepTeamFilterBuilder;
import com.atlassian.rm.teams.core.team.data.DefaultTeam;
import com.atlassian.rm.teams.core.team.data.DefaultTeamDescription;
import com.atlassian.rm.teams.core.team.schema.QTeam;
import com.atlassian.rm.teams.core.team.schema.QTeamFactory;
import com.google.common.base.Optional;
import com.google.common.collect.ImmutableMap;
import com.google.common.collect.Lists;
import com.google.common.collect.Sets;
import com.querydsl.core.BooleanBuilder;
import com.querydsl.core.Tuple;
import com.querydsl.core.types.dsl.BooleanExpression;
import com.querydsl.sql.SQLQuery;
import com.querydsl.sql.dml.SQLInsertClause;

import java.util.Collection;
import java.util.List;
import java.util.Set;

/**
 * Subclasses choose the resource and person description types and supply queryDeep; every other
 * team operation is implemented here.
 */
public abstract class QueryDslTeamPersistence<TResourceDescription extends GeneralResourceDescription, TPersonDescription extends GeneralPersonDescription<String>>
    implements TeamPersistence<TResourceDescription, TPersonDescription>
{
    protected final DatabaseProvider databaseProvider;
    protected final QTeamFactory teamsFactory;
    protected final QResourceFactory resourceFactory;
    /**
     * Every delete call is forwarded here, so deletion behaviour lives entirely in that
     * collaborator.
     */
    private final TeamDeletePersistence deletePersistence;
    /**
     * Turns a DeepTeamFilter into an optional QueryDSL predicate over the team table; used only by
     * getQueryDeepWhereClause.
     */
    private final QueryDslDeepTeamFilterTranslator filterTranslator;

    public QueryDslTeamPersistence(final DatabaseProvider databaseProvider, final QTeamFactory teamsFactory, final QResourceFactory resourceFactory,
        final TeamDeletePersistence deletePersistence, final QueryDslDeepTeamFilterTranslator filterTranslator)
    {
        this.databaseProvider = databaseProvider;
        this.teamsFactory = teamsFactory;
        this.resourceFactory = resourceFactory;
        this.deletePersistence = deletePersistence;
        this.filterTranslator = filterTranslator;
    }

    @Override
    public long insert(final String title, final boolean shareable, final Optional<String> avatarUrl)
        throws Exception
    {
        // Runs the insert on a connection from the provider and returns the generated id.
        return databaseProvider.run(new PersistenceFunction<Long>()
        {
            @Override
            public Long apply(final ConnectionAdapter connection)
                throws Exception
            {
                QTeam team = teamsFactory.table();
                SQLInsertClause insert = connection.query().insert(team)
                        .set(team.title(), title)
                        .set(team.shareable(), shareable)
                        .set(team.avatarUrl(), avatarUrl.orNull());
                // Executes the insert and reads the generated key back as a long, so the caller
                // gets the new team's id without a second query.
                return databaseProvider.executeWithKey(connection, insert, long.class);
            }
        });
    }

    @Override
    public Set<Long> getTeamIds()
        throws Exception
    {
        return databaseProvider.run(new PersistenceFunction<Set<Long>>()
        {
            @Override
            public Set<Long> apply(final ConnectionAdapter connectionAdapter)
                throws Exception
            {
                QTeam team = teamsFactory.table();

                List<Long> fetchedTeamIds = connectionAdapter.query().select(team.id()).from(team)
                    .fetch();
                // Copies the ids into a new HashSet, so the caller gets an unordered, modifiable
                // set.
                return Sets.newHashSet(fetchedTeamIds);
            }
        });
    }

    @Override
    public Set<Long> getTeamIdsThatExist(final Collection<Long> ids)
        throws Exception
    {
        // An empty input returns a new empty set at once, so no connection is taken and no query
        // with an empty IN list is built.
        if (ids.isEmpty())
        {
            return Sets.newHashSet();
        }
        else
        {
            return databaseProvider.run(new PersistenceFunction<Set<Long>>()
            {
                @Override
                public Set<Long> apply(final ConnectionAdapter connectionAdapter)
                    throws Exception
                {
                    QTeam team = teamsFactory.table();

                    // Only ids present in the table come back; for input {1, 2, 99} where 99 has
                    // no row, the result is {1, 2}.
                    List<Long> fetchedTeamIds = connectionAdapter.query().select(team.id()).from(team)
                        .where(team.id().in(ids))
                        .fetch();
                    return Sets.newHashSet(fetchedTeamIds);
                }
            });
        }
    }

    @Override
    public Optional<Team> get(final long id, final ConnectionAdapter connectionAdapter)
        throws Exception
    {
        // Runs on the caller's connection, so it can take part in the caller's transaction; any
        // failure, including building DefaultTeam, is rethrown as PersistenceException.
        try
        {
            final QTeam team = teamsFactory.table();
            Tuple tuple = connectionAdapter.query()
                .select(team.title(), team.shareable(), team.avatarUrl())
                .from(team)
                .where(team.id().eq(id))
                .fetchOne();
            // No row for the id gives absent rather than an error.
            if (tuple == null)
            {
                return Optional.absent();
            }
            return Optional.<Team>of(new DefaultTeam(id,
                new DefaultTeamDescription(
                    tuple.get(team.title()),
                    Optional.fromNullable(tuple.get(team.avatarUrl())),
                    tuple.get(team.shareable())
                )
            ));
        }
        catch (Exception e)
        {
            throw new PersistenceException(e);
        }
    }

    @Override
        public Optional<Team> get(final long id)
                throws Exception
        {
            return databaseProvider.run(new PersistenceFunction<Optional<Team>>()
            {
                @Override
                public Optional<Team> apply(final ConnectionAdapter connectionAdapter)
                        throws Exception
                {
                    // Delegates to the connection overload so both share the same query and
                    // mapping.
                    return get(id, connectionAdapter);
                }
            });
        }

    @Override
    public Optional<DeepTeam<String, TResourceDescription, TPersonDescription>> getDeepTeam(final long id)
        throws Exception
    {
        // Builds a filter holding only this id and reuses the bulk path; if id 7 has no row, the
        // map is empty and get(7) yields null, so the result is absent.
        ImmutableMap<Long, DeepTeam<String, TResourceDescription, TPersonDescription>> teamsMap =
            getDeepTeams(DefaultDeepTeamFilterBuilder.builder().setIds(Optional.of((Set<Long>)Sets.newHashSet(id))).build());
        return Optional.fromNullable(teamsMap.get(id));
    }

    /**
     * Subclasses load full teams matching the filter, keyed by team id; throwing
     * GuaranteedEmptyResultFilterException signals that nothing can match.
     */
    abstract ImmutableMap<Long, DeepTeam<String, TResourceDescription, TPersonDescription>> queryDeep(
        final ConnectionAdapter connectionAdapter, final DeepTeamFilter filter
    )
        throws QueryDslDeepTeamFilterTranslator.GuaranteedEmptyResultFilterException, DataValidationException;

    @Override
    public ImmutableMap<Long, DeepTeam<String, TResourceDescription, TPersonDescription>> getDeepTeams(
        final DeepTeamFilter filter
    )
        throws Exception
    {
        return databaseProvider.run(new PersistenceFunction<ImmutableMap<Long, DeepTeam<String, TResourceDescription, TPersonDescription>>>()
        {
            @Override
            public ImmutableMap<Long, DeepTeam<String, TResourceDescription, TPersonDescription>> apply(
                final ConnectionAdapter connectionAdapter
            )
                throws Exception
                {
                    try
                    {
                        return queryDeep(connectionAdapter, filter);
                    }
                    catch (QueryDslDeepTeamFilterTranslator.GuaranteedEmptyResultFilterException ex)
                    {
                        return ImmutableMap.of();
                    }
                }
        });
    }

    @Override
    public List<Team> findSharedTeams(final Optional<String> query, final int maxResults)
        throws Exception
    {
        // maxResults is checked as positive before any connection is taken.
        Validation.Numbers.positive(maxResults);
        return databaseProvider.run(new PersistenceFunction<List<Team>>()
        {
            @Override
            public List<Team> apply(final ConnectionAdapter connectionAdapter) throws Exception
            {
                QTeam team = teamsFactory.table();
                SQLQuery<Tuple> sqlQuery = connectionAdapter.query().select(team.id(), team.title(), team.avatarUrl(), team.shareable())
                    .from(team)
                    .where(team.shareable().isTrue());
                if (query.isPresent())
                {
                    // The optional text narrows by case-insensitive substring of the title, so
                    // "dev" matches "DevOps".
                    sqlQuery.where(team.title().containsIgnoreCase(query.get()));
                }
                // The limit is applied with no ORDER BY, so which rows fill it when more match is
                // up to the database.
                sqlQuery.limit(maxResults);
                return toTeams(sqlQuery.fetch(), team);
            }
        });
    }

    /**
     * Maps each fetched row in order; the tuples must have been selected with id, title, avatar
     * URL and shareable columns of this same QTeam.
     */
    private List<Team> toTeams(final List<Tuple> teamTuples, final QTeam team)
        throws DataValidationException
    {
        List<Team> teams = Lists.newArrayList();
        for (Tuple teamTuple : teamTuples)
        {
            teams.add(toTeam(teamTuple, team));
        }
        return teams;
    }

    private Team toTeam(final Tuple teamTuple, final QTeam team)
        throws DataValidationException
    {
        TeamDescription teamDescription = new DefaultTeamDescription(
            teamTuple.get(team.title()),
            Optional.fromNullable(teamTuple.get(team.avatarUrl())),
            teamTuple.get(team.shareable()));
        // A null avatar column becomes Optional.absent() in the description above.
        return new DefaultTeam(teamTuple.get(team.id()), teamDescription);
    }

    @Override
    public boolean delete(final long id)
            throws Exception
    {
        // Uses the delete collaborator's own connection handling; the boolean is whatever that
        // collaborator reports.
        return deletePersistence.delete(id);
    }

    @Override
    public boolean delete(final long id, final ConnectionAdapter connectionAdapter)
            throws Exception
    {
        // Same as above but on the caller's connection.
        return deletePersistence.delete(id, connectionAdapter);
    }

    @Override
    public void setTitle(final ConnectionAdapter connectionAdapter, final long id, final String title)
        throws Exception
    {
        // Updates the title on the caller's connection; an id with no row updates nothing, and the
        // code raises no error for it.
        try {
                QTeam team = teamsFactory.table();
                connectionAdapter.query()
                    .update(team)
                    .where(team.id().eq(id))
                    .set(team.title(), title)
                    .execute();
        } catch (Exception e) {
            throw new PersistenceException(e);
        }
    }

    @Override
    public void setShareable(final ConnectionAdapter connectionAdapter, final long id, final boolean shareable)
        throws Exception
    {
        // Same pattern as setTitle, changing only the shareable flag.
        try {
            QTeam team = teamsFactory.table();
            connectionAdapter.query()
                    .update(team)
                    .where(team.id().eq(id))
                    .set(team.shareable(), shareable)
                    .execute();
        } catch (Exception e) {
            throw new PersistenceException(e);
        }
    }

    @Override
    public void setAvatarUrl(final ConnectionAdapter connectionAdapter, final long id, final Optional<String> avatarUrl)
        throws Exception
    {
        // Same pattern; an absent URL clears the column to NULL.
        try {
            QTeam team = teamsFactory.table();
            connectionAdapter.query()
                    .update(team)
                    .where(team.id().eq(id))
                    .set(team.avatarUrl(), avatarUrl.orNull())
                    .execute();
        } catch (Exception e) {
            throw new PersistenceException(e);
        }
    }

    /**
     * Absent means no id restriction applies; otherwise returns the ids of up to maxResults teams
     * matching the optional where clause, in database order.
     */
    protected Optional<List<Long>> getRelevantTeamIds(
        final ConnectionAdapter connectionAdapter,
        final QTeam team,
        final Optional<Integer> maxResults,
        final Optional<BooleanExpression> whereClause
    )
    {
        // Without maxResults no id query is run at all, saving a round trip.
        if (!maxResults.isPresent())
        {
            return Optional.absent();
        }

        SQLQuery<Long> sqlQuery = connectionAdapter.query().select(team.id()).from(team);
        if (maxResults.isPresent())
        {
            sqlQuery.limit(maxResults.get());
        }

        if (whereClause.isPresent())
        {
            sqlQuery.where(whereClause.get());
        }

        List<Long> teamIds = sqlQuery.fetch();
        return Optional.of(teamIds);
    }

    protected BooleanBuilder getQueryDeepWhereClause(
        final ConnectionAdapter connectionAdapter, final DeepTeamFilter filter, QTeam team
    )
        throws QueryDslDeepTeamFilterTranslator.GuaranteedEmptyResultFilterException
    {
        // May throw GuaranteedEmptyResultFilterException, which propagates to getDeepTeams and
        // becomes an empty result.
        Optional<BooleanExpression> filterClause = filterTranslator.translate(filter, team);
        Optional<List<Long>> relevantTeamIds = getRelevantTeamIds(connectionAdapter, team, filter.getMaxResults(), filterClause);

        // If neither part is added, the builder stays empty and places no restriction on the
        // query.
        BooleanBuilder whereClause = new BooleanBuilder();
        if (filterClause.isPresent())
        {
            whereClause.and(filterClause.get());
        }

        // With maxResults 10 and a filter matching 3 teams, those 3 ids are added as an IN
        // condition; an empty id list adds no id condition, leaving only the filter clause.
        if (relevantTeamIds.isPresent() && !relevantTeamIds.get().isEmpty())
        {
            whereClause.and(team.id().in(relevantTeamIds.get()));
        }

        return whereClause;
    }
}
