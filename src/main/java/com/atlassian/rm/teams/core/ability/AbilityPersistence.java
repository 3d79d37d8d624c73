/*
 * Reads, finds, inserts and deletes rows of the person-ability table with QueryDSL. Every database
 * call runs on a connection the caller passes in, so it runs within the caller's transaction.
 * fromTuple is public so that queries built elsewhere, outer joins included, can turn their rows
 * into abilities with the same select projection. Deletion is handed to AbilityDeletePersistence.
 */
package com.atlassian.rm.teams.core.ability;

import com.atlassian.rm.common.persistence.ConnectionAdapter;
import com.atlassian.rm.common.persistence.DatabaseProvider;
import com.atlassian.rm.teams.api.ability.Ability;
import com.atlassian.rm.teams.core.ability.schema.QPersonAbility;
import com.atlassian.rm.teams.core.ability.schema.QPersonAbilityFactory;
import com.atlassian.rm.teams.core.ability.schema.QPersonAbilityForSelect;
import com.google.common.base.Optional;
import com.google.common.collect.Lists;
import com.querydsl.core.Tuple;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * The skills persons have: one row per person and skill.
 */
@Component("com.atlassian.rm.teams.core.ability.AbilityPersistence")
public class AbilityPersistence
{
    private final DatabaseProvider databaseProvider;
    /**
     * Supplies the table used for FROM and WHERE, and the select projection whose columns
     * fromTuple reads.
     */
    private final QPersonAbilityFactory abilities;
    private final AbilityDeletePersistence deletePersistence;

    @Autowired
    public AbilityPersistence(final DatabaseProvider databaseProvider, final QPersonAbilityFactory abilities,
                              final AbilityDeletePersistence deletePersistence)
    {
        this.databaseProvider = databaseProvider;
        this.abilities = abilities;
        this.deletePersistence = deletePersistence;
    }

    /**
     * The person's abilities, by id.
     */
    public List<Ability> getForPerson(final ConnectionAdapter connectionAdapter, final long personId)
    {
        final QPersonAbility ability = abilities.table();
        // fromTuple reads columns through the projection it is given, so it is passed the same
        // projection this query selected.
        final QPersonAbilityForSelect abilityForSelect = abilities.tableForSelect();
        final List<Ability> result = Lists.newArrayList();
        for (final Tuple tuple : connectionAdapter.query().select(abilityForSelect.getAllColumns()).from(ability)
                .where(ability.personId().eq(personId)).orderBy(ability.id().asc()).fetch())
        {
            // A row read straight from the ability table carries its id, so fromTuple gives a
            // present value here.
            result.add(fromTuple(tuple, abilityForSelect).get());
        }
        return result;
    }

    /**
     * Absent for a row without an ability (one an outer join found none for).
     */
    public Optional<Ability> fromTuple(final Tuple tuple, final QPersonAbilityForSelect ability)
    {
        // Read as a boxed Long because an outer join with no matching ability gives null for every
        // column, and the null id is the signal. The skill and person ids are unboxed to long only
        // once an id is known.
        final Long id = tuple.get(ability.id());
        return id == null ? Optional.<Ability>absent()
                : Optional.<Ability>of(new DefaultAbility(id, tuple.get(ability.skillId()), tuple.get(ability.personId())));
    }

    /**
     * The id of the person's ability of the skill, absent when the person does not have it.
     */
    public Optional<Long> find(final ConnectionAdapter connectionAdapter, final long personId, final long skillId)
    {
        final QPersonAbility ability = abilities.table();
        // fetchFirst gives null when no row matches, and fromNullable turns that into absent. If
        // there were several rows for the pair, only the first row's id would be given.
        return Optional.fromNullable(connectionAdapter.query().select(ability.id()).from(ability)
                .where(ability.personId().eq(personId).and(ability.skillId().eq(skillId))).fetchFirst());
    }

    /**
     * Inserts a row for the person and skill and returns the key the database generated for it. It
     * does not check for an existing pair, which is why DefaultAbilityService.create calls find
     * first.
     */
    public long add(final ConnectionAdapter connectionAdapter, final long personId, final long skillId) throws Exception
    {
        final QPersonAbility ability = abilities.table();
        return databaseProvider.executeWithKey(connectionAdapter,
                connectionAdapter.query().insert(ability).set(ability.personId(), personId).set(ability.skillId(), skillId), long.class);
    }

    /**
     * Whether there was an ability of this id to delete.
     */
    public boolean delete(final long id, final ConnectionAdapter connectionAdapter) throws Exception
    {
        return deletePersistence.delete(id, connectionAdapter);
    }
}
