/*
 * Loads teams with their complete membership for the deep query of QueryDslTeamPersistence.
 * queryDeep reads the matching TEAM rows in id order and asks ResourcePersistence for each team's
 * resources. For each resource, person builds the member from the PERSON row plus the absences and
 * abilities fetched for that person. Every lookup goes through the ConnectionAdapter the caller
 * passes in, and the result is keyed by team id.
 */
package com.atlassian.rm.teams.core.team.sql;

import com.atlassian.rm.common.basics.validation.DataValidationException;
import com.atlassian.rm.common.persistence.ConnectionAdapter;
import com.atlassian.rm.common.persistence.DatabaseProvider;
import com.atlassian.rm.teams.api.person.FullPersonDescription;
import com.atlassian.rm.teams.api.person.Person;
import com.atlassian.rm.teams.api.resource.DeepResource;
import com.atlassian.rm.teams.api.resource.FullResourceDescription;
import com.atlassian.rm.teams.api.resource.Resource;
import com.atlassian.rm.teams.api.team.DeepTeam;
import com.atlassian.rm.teams.core.ability.AbilityPersistence;
import com.atlassian.rm.teams.core.person.absence.PersonAbsencePersistence;
import com.atlassian.rm.teams.core.person.schema.QPerson;
import com.atlassian.rm.teams.core.person.schema.QPersonFactory;
import com.atlassian.rm.teams.core.person.schema.QPersonForSelect;
import com.atlassian.rm.teams.core.person.sql.TupleToPersonTransformer;
import com.atlassian.rm.teams.core.resource.ResourcePersistence;
import com.atlassian.rm.teams.core.resource.data.DefaultDeepResource;
import com.atlassian.rm.teams.core.resource.schema.QResourceFactory;
import com.atlassian.rm.teams.core.team.DeepTeamFilter;
import com.atlassian.rm.teams.core.team.data.DefaultDeepTeam;
import com.atlassian.rm.teams.core.team.data.DefaultTeamDescription;
import com.atlassian.rm.teams.core.team.schema.QTeam;
import com.atlassian.rm.teams.core.team.schema.QTeamFactory;
import com.google.common.base.Optional;
import com.google.common.collect.ImmutableMap;
import com.google.common.collect.Lists;
import com.google.common.collect.Maps;
import com.querydsl.core.Tuple;

import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * The teams with their members in full: each resource with its availabilities, and its person with the person's
 * absences and abilities.
 */
@Component("com.atlassian.rm.teams.core.team.sql.FullQueryDslTeamPersistence")
public class FullQueryDslTeamPersistence extends QueryDslTeamPersistence<FullResourceDescription, FullPersonDescription<String>>
{
    /**
     * Builds the PERSON query models; the other three persistences supply resources, absences and
     * abilities per id.
     */
    private final QPersonFactory persons;
    private final ResourcePersistence resourcePersistence;
    private final PersonAbsencePersistence absencePersistence;
    private final AbilityPersistence abilityPersistence;

    @Autowired
    public FullQueryDslTeamPersistence(final DatabaseProvider databaseProvider, final QTeamFactory teamsFactory, final QResourceFactory resourceFactory,
                                       final TeamDeletePersistence deletePersistence, final QueryDslDeepTeamFilterTranslator filterTranslator,
                                       final QPersonFactory persons, final ResourcePersistence resourcePersistence,
                                       final PersonAbsencePersistence absencePersistence, final AbilityPersistence abilityPersistence)
    {
        super(databaseProvider, teamsFactory, resourceFactory, deletePersistence, filterTranslator);
        this.persons = persons;
        this.resourcePersistence = resourcePersistence;
        this.absencePersistence = absencePersistence;
        this.abilityPersistence = abilityPersistence;
    }

    @Override
    ImmutableMap<Long, DeepTeam<String, FullResourceDescription, FullPersonDescription<String>>> queryDeep(
            final ConnectionAdapter connectionAdapter, final DeepTeamFilter filter)
            throws QueryDslDeepTeamFilterTranslator.GuaranteedEmptyResultFilterException, DataValidationException
    {
        // This method declares GuaranteedEmptyResultFilterException, which
        // QueryDslDeepTeamFilterTranslator throws for a filter naming an empty id set, and passes
        // it on rather than catching it.
        final QTeam team = teamsFactory.table();
        // A LinkedHashMap keeps the ascending-id order of the query, and ImmutableMap.copyOf keeps
        // that iteration order, so callers see teams sorted by id, e.g. ids 3, 7, 12.
        final Map<Long, DeepTeam<String, FullResourceDescription, FullPersonDescription<String>>> teams = Maps.newLinkedHashMap();
        for (final Tuple tuple : connectionAdapter.query().select(team.id(), team.title(), team.avatarUrl(), team.shareable()).from(team)
                .where(getQueryDeepWhereClause(connectionAdapter, filter, team)).orderBy(team.id().asc()).fetch())
        {
            final long id = tuple.get(team.id());
            final List<DeepResource<String, FullResourceDescription, FullPersonDescription<String>>> resources = Lists.newArrayList();
            // Database work grows with the data: for a team with 4 resources, this loop makes 4
            // person lookups, each also reading that person's absences and abilities.
            for (final Resource<FullResourceDescription> resource : resourcePersistence.getForTeam(connectionAdapter, id))
            {
                resources.add(new DefaultDeepResource<String, FullResourceDescription, FullPersonDescription<String>>(resource.getId(),
                        resource.getDescription(), person(connectionAdapter, resource.getPersonId())));
            }
            // A null avatar URL column becomes an absent Optional; a null title makes
            // DefaultTeamDescription throw DataValidationException, which ends the whole call.
            teams.put(id, new DefaultDeepTeam<String, FullResourceDescription, FullPersonDescription<String>>(id,
                    new DefaultTeamDescription(tuple.get(team.title()), Optional.fromNullable(tuple.get(team.avatarUrl())), tuple.get(team.shareable())),
                    resources));
        }
        return ImmutableMap.copyOf(teams);
    }

    /**
     * Returns the person as a deep Person whose description carries absences and abilities, all
     * read through the given connection.
     */
    private Person<String, FullPersonDescription<String>> person(final ConnectionAdapter connectionAdapter, final long id)
            throws DataValidationException
    {
        final QPerson person = persons.table();
        // Two models of the same table: person drives the FROM and WHERE by id, and
        // personForSelect gives the selected columns that TupleToPersonTransformer reads back.
        final QPersonForSelect personForSelect = persons.tableForSelect();
        // QueryDSL's fetchOne returns null when no row matches and fails when several do.
        final Tuple tuple = connectionAdapter.query().select(personForSelect.getAllColumns()).from(person).where(person.id().eq(id)).fetchOne();
        return TupleToPersonTransformer.createDeepfromTuple(id, tuple, personForSelect, absencePersistence.getForPerson(connectionAdapter, id),
                abilityPersistence.getForPerson(connectionAdapter, id));
    }
}
