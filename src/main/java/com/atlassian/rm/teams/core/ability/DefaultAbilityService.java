/*
 * Implements the ability service on top of AbilityPersistence, PersonPersistence and
 * SkillPersistence. Each call's reads and writes run on one connection inside
 * TeamManagementPersistence.run, which turns any failure into TeamManagementException. create
 * checks the person, then resolves or makes the skill, then reuses or inserts the ability. A
 * missing person or skill leaves the transaction as an absent id and only then becomes
 * RelatedEntityNotAvailableException. Deletion works by id, or by first finding the id for a
 * person and skill pair.
 */
package com.atlassian.rm.teams.core.ability;

import com.atlassian.rm.common.persistence.ConnectionAdapter;
import com.atlassian.rm.common.persistence.DatabaseProvider;
import com.atlassian.rm.common.persistence.PersistenceFunction;
import com.atlassian.rm.teams.api.ability.AbilityService;
import com.atlassian.rm.teams.api.ability.CreateAbilityRequest;
import com.atlassian.rm.teams.api.ability.CreateAbilityResponse;
import com.atlassian.rm.teams.api.common.RelatedEntityNotAvailableException;
import com.atlassian.rm.teams.api.common.TeamManagementException;
import com.atlassian.rm.teams.core.TeamManagementPersistence;
import com.atlassian.rm.teams.core.person.PersonPersistence;
import com.atlassian.rm.teams.core.skill.SkillPersistence;
import com.google.common.base.Optional;
import com.google.common.collect.ImmutableList;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * Gives persons skills and takes them away. A person has a skill once: giving it again answers the ability there is.
 */
@Component("com.atlassian.rm.teams.core.ability.DefaultAbilityService")
public class DefaultAbilityService implements AbilityService
{
    private final DatabaseProvider databaseProvider;
    private final AbilityPersistence abilityPersistence;
    private final PersonPersistence personPersistence;
    private final SkillPersistence skillPersistence;

    @Autowired
    public DefaultAbilityService(final DatabaseProvider databaseProvider, final AbilityPersistence abilityPersistence,
                                 final PersonPersistence personPersistence, final SkillPersistence skillPersistence)
    {
        this.databaseProvider = databaseProvider;
        this.abilityPersistence = abilityPersistence;
        this.personPersistence = personPersistence;
        this.skillPersistence = skillPersistence;
    }

    @Override
    public CreateAbilityResponse create(final CreateAbilityRequest request) throws TeamManagementException, RelatedEntityNotAvailableException
    {
        // Absent means the person or the named skill was missing. The exception is thrown outside
        // the function because run would otherwise wrap it in a TeamManagementException.
        final Optional<Long> abilityId = TeamManagementPersistence.run(databaseProvider, new PersistenceFunction<Optional<Long>>()
        {
            @Override
            public Optional<Long> apply(final ConnectionAdapter connection) throws Exception
            {
                // The person is checked first, so a missing person returns before any new skill is
                // made from a description.
                if (!personPersistence.get(connection, request.getPersonId()).isPresent())
                {
                    return Optional.absent();
                }
                final long skillId;
                // A given skill id wins over a description; when both are present, the description
                // is ignored.
                if (request.getSkillId().isPresent())
                {
                    skillId = request.getSkillId().get();
                    if (!skillPersistence.get(connection, skillId).isPresent())
                    {
                        return Optional.absent();
                    }
                }
                else
                {
                    // With no id, the description is assumed present. A request with neither makes
                    // Optional.get throw IllegalStateException, which run wraps in
                    // TeamManagementException. The add call gets a one-element list, and its only
                    // id is taken.
                    skillId = skillPersistence.add(connection, ImmutableList.of(request.getSkillDescription().get())).get(0);
                }
                // Giving a skill the person already has returns the stored ability's id instead of
                // inserting a second row for the pair.
                final Optional<Long> existing = abilityPersistence.find(connection, request.getPersonId(), skillId);
                return Optional.of(existing.isPresent() ? existing.get() : abilityPersistence.add(connection, request.getPersonId(), skillId));
            }
        });
        if (!abilityId.isPresent())
        {
            // The skill shows as null when the skill came from a description, and then only the
            // person can have been missing. For example, a missing person 7 with skill id 3 gives
            // "No person 7 or no skill 3".
            throw new RelatedEntityNotAvailableException(String.format("No person %d or no skill %s", request.getPersonId(), request.getSkillId().orNull()));
        }
        return new CreateAbilityResponse()
        {
            @Override
            public long getAbilityId()
            {
                // The id was checked present above, so get always succeeds.
                return abilityId.get();
            }
        };
    }

    @Override
    public boolean delete(final long id) throws TeamManagementException
    {
        return TeamManagementPersistence.run(databaseProvider, new PersistenceFunction<Boolean>()
        {
            @Override
            public Boolean apply(final ConnectionAdapter connection) throws Exception
            {
                // Returns whether a row was deleted, as AbilityPersistence.delete reports it.
                return abilityPersistence.delete(id, connection);
            }
        });
    }

    @Override
    public boolean deleteByPersonAndSkill(final long personId, final long skillId) throws TeamManagementException
    {
        return TeamManagementPersistence.run(databaseProvider, new PersistenceFunction<Boolean>()
        {
            @Override
            public Boolean apply(final ConnectionAdapter connection) throws Exception
            {
                // The lookup and the delete share one connection inside the same run call, so the
                // id that is found is the one removed.
                final Optional<Long> abilityId = abilityPersistence.find(connection, personId, skillId);
                // Short-circuits: when no ability is found, the result is false and delete is
                // never called.
                return abilityId.isPresent() && abilityPersistence.delete(abilityId.get(), connection);
            }
        });
    }
}
