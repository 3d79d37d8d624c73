/*
 * Stores and reads skills, each a title plus a shareable flag, with Querydsl over a
 * ConnectionAdapter that the caller supplies. Writes and where clauses go through the plain table
 * path, and select lists go through the aliased select path. Every read turns rows into Skill
 * objects through fromTuple, which expects tuples selected under the default alias. Deletes go to
 * SkillDeletePersistence, and deleteIfNotShared first reads the skill through get to check its
 * flag. Failures in add, get, find and getSubSet are wrapped in PersistenceException.
 */
package com.atlassian.rm.teams.core.skill.sql;

import com.atlassian.rm.common.basics.persistence.PersistenceException;
import com.atlassian.rm.common.basics.validation.DataValidationException;
import com.atlassian.rm.common.persistence.ConnectionAdapter;
import com.atlassian.rm.common.persistence.DatabaseProvider;
import com.atlassian.rm.common.persistence.PersistenceFunction;
import com.atlassian.rm.teams.api.common.TeamManagementEntityNotAvailableException;
import com.atlassian.rm.teams.api.skill.Skill;
import com.atlassian.rm.teams.api.skill.SkillDescription;
import com.atlassian.rm.teams.api.skill.SkillFilter;
import com.atlassian.rm.teams.api.skill.UpdateSkillRequest;
import com.atlassian.rm.teams.core.skill.SkillPersistence;
import com.atlassian.rm.teams.core.skill.data.DefaultSkill;
import com.atlassian.rm.teams.core.skill.data.DefaultSkillDescription;
import com.atlassian.rm.teams.core.skill.schema.QSkill;
import com.atlassian.rm.teams.core.skill.schema.QSkillFactory;
import com.atlassian.rm.teams.core.skill.schema.QSkillForSelect;
import com.google.common.base.Optional;
import com.google.common.collect.Lists;
import com.querydsl.core.BooleanBuilder;
import com.querydsl.core.Tuple;
import com.querydsl.sql.SQLQuery;
import com.querydsl.sql.dml.SQLInsertClause;
import com.querydsl.sql.dml.SQLUpdateClause;

import java.util.List;
import java.util.Set;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component("com.atlassian.rm.teams.core.skill.sql.QueryDslSkillPersistence")
public class QueryDslSkillPersistence implements SkillPersistence {

    private final DatabaseProvider databaseProvider;
    private final QSkillFactory qSkillFactory;
    private final SkillDeletePersistence deletePersistence;

    @Autowired
    public QueryDslSkillPersistence(final DatabaseProvider databaseProvider,
            final QSkillFactory qSkillFactory,
            final SkillDeletePersistence deletePersistence) {
        this.databaseProvider = databaseProvider;
        this.qSkillFactory = qSkillFactory;
        this.deletePersistence = deletePersistence;
    }

    @Override
    public Optional<Skill> fromTuple(Tuple tuple) throws DataValidationException {
        // Looks up values with the default-alias select path, so a tuple selected under another
        // alias would not be read by these expressions.
        QSkillForSelect table = qSkillFactory.tableForSelect();

        // A null tuple, which is what fetchOne gives when no row matches, or a row without an id
        // yields absent instead of a skill.
        if (tuple == null || tuple.get(table.id()) == null) {
            return Optional.absent();
        }

        // A null shareable column is read as false through getBooleanValueFromNullable; the title
        // is passed on as stored, null included.
        return Optional.<Skill>of(new DefaultSkill(
            tuple.get(table.id()),
            new DefaultSkillDescription(
                tuple.get(table.title()),
                getBooleanValueFromNullable(tuple.get(table.getShareable()))
            )
        ));
    }

    @Override
    public List<Long> add(ConnectionAdapter connectionAdapter,
            List<SkillDescription> skills) throws Exception {

        // Ids are appended in the order of the input list, so ids.get(i) is the generated key of
        // skills.get(i); an empty list runs no insert and returns an empty list.
        List<Long> ids = Lists.newArrayList();

        try {
            QSkill table = qSkillFactory.table();

            for (SkillDescription skillDescription : skills) {
                SQLInsertClause insertClause = connectionAdapter.query().insert(table)
                    .set(table.title(), skillDescription.getTitle())
                    .set(table.shareable(), skillDescription.isShareable());

                // Each description is inserted by its own statement, and its generated key is read
                // back as a long.
                long id = databaseProvider.executeWithKey(connectionAdapter, insertClause, long.class);
                ids.add(id);
            }

            return ids;
        } catch (Exception e) {
            // Any failure, including one from a later insert after earlier rows went in, surfaces
            // as PersistenceException with the cause kept.
            throw new PersistenceException("Exception adding skills.", e);
        }
    }

    @Override
    public Optional<Skill> get(final ConnectionAdapter connectionAdapter, final long id)
            throws PersistenceException {
        try {
            QSkill table = qSkillFactory.table();
            QSkillForSelect tableForSelect = qSkillFactory.tableForSelect();

            // Selects the aliased columns from the plain path; both use the alias skill, so the
            // where clause and the select list name the same table.
            final SQLQuery<Tuple> getSkillQuery =
               connectionAdapter.query()
                    .select(tableForSelect.getAllColumns())
                    .from(table)
                    .where(table.id().eq(id));

            Tuple tuple = getSkillQuery.fetchOne();

            return fromTuple(tuple);
        } catch (Exception exception) {
            throw new PersistenceException("Invalid data stored.", exception);
        }
    }

    @Override
    public List<Skill> find(ConnectionAdapter connectionAdapter, final SkillFilter skillFilter) throws Exception {

        List<Skill> skills = Lists.newArrayList();
        try {
            QSkill table = qSkillFactory.table();
            QSkillForSelect tableForSelect = qSkillFactory.tableForSelect();

            SQLQuery<Tuple> selectQuery = connectionAdapter
                        .query()
                        .select(tableForSelect.getAllColumns())
                        .from(table);

            // Conditions are joined with and; with none set, the query has no where clause and
            // returns all skills, limited only by maxResults.
            BooleanBuilder whereClause = new BooleanBuilder();

            if (skillFilter.getExcludedIds().isPresent() && !skillFilter.getExcludedIds().get().isEmpty()) {
                whereClause.and(table.id().notIn(skillFilter.getExcludedIds().get()));
            }

            if (skillFilter.getQuery().isPresent()) {
                // Matches the text anywhere in the title regardless of case, so the query java
                // matches a title JavaScript.
                whereClause.and(table.title().containsIgnoreCase(skillFilter.getQuery().get()));
            }

            if (skillFilter.getShared().isPresent()) {
                whereClause.and(table.shareable().eq(skillFilter.getShared().get()));
            }

            if (whereClause.hasValue()) {
                selectQuery.where(whereClause.getValue());
            }

            // One extra row is fetched beyond the requested maximum
            if (skillFilter.getMaxResults().isPresent()) {
                // With maxResults 10 the query returns up to 11 rows, so the list handed back can
                // exceed the requested maximum by one.
                selectQuery.limit(skillFilter.getMaxResults().get() + 1);
            }

            // Ordering by ascending id makes the limit keep the lowest ids, so repeated calls with
            // the same filter return the same rows while the data is unchanged.
            selectQuery.orderBy(table.id().asc());

            List<Tuple> tuples = selectQuery.fetch();

            for (Tuple tuple : tuples) {
                Optional<Skill> skill = fromTuple(tuple);

                if (skill.isPresent()) {
                    skills.add(skill.get());
                }
            }

        } catch (Exception e) {
            throw new PersistenceException("Exception in find skill method.", e);
        }

        return skills;
    }

    @Override
    public void update(ConnectionAdapter connectionAdapter, long id, UpdateSkillRequest updateSkillRequest)
            throws PersistenceException, TeamManagementEntityNotAvailableException {

        // With neither field present the method returns before touching the database, so in that
        // case even a nonexistent id raises no error.
        if (!updateSkillRequest.getShareable().isPresent() && !updateSkillRequest.getTitle().isPresent()) {
            return;
        }

        QSkill skill = qSkillFactory.table();
        SQLUpdateClause update = connectionAdapter.query().update(skill);

        if (updateSkillRequest.getShareable().isPresent()) {
            update.set(skill.shareable(), updateSkillRequest.getShareable().get());
        }

        if (updateSkillRequest.getTitle().isPresent()) {
            update.set(skill.title(), updateSkillRequest.getTitle().get());
        }

        update.where(skill.id().eq(id));

        long updatedRows = update.execute();

        // Zero rows means no skill has this id; more than one means the id is not unique in the
        // table, which is reported as a persistence fault.
        if (updatedRows == 0) {
            throw new TeamManagementEntityNotAvailableException(String.format(
                    "Skill with id %s could not be updated, because it does not exist", id));
        } else if (updatedRows > 1) {
            throw new PersistenceException(String.format(
                    "Data duplication exception: The query for updating skill with id %s returned more than one row.",
                    id));
        }
    }

    @Override
    public boolean delete(long id) throws Exception {
        return deletePersistence.delete(id);
    }

    @Override
    public boolean delete(long id, ConnectionAdapter connectionAdapter) throws Exception {
        return deletePersistence.delete(id, connectionAdapter);
    }

    @Override
    public boolean deleteIfNotShared(long id, ConnectionAdapter connectionAdapter) throws Exception {
        Optional<Skill> skill = get(connectionAdapter, id);

        if (!skill.isPresent()) {
            return false;
        }

        // A shareable skill is kept and false is returned, the same result as for a missing skill,
        // so callers cannot tell these two cases apart from the return value.
        if (skill.get().getSkillDescription().isShareable()) {
            return false;
        }

        return deletePersistence.delete(id, connectionAdapter);
    }

    @Override
    public List<Skill> getSubSet(ConnectionAdapter connectionAdapter, final Set<Long> skillIds) throws Exception {
        List<Skill> skills = Lists.newArrayList();

        // An empty id set returns at once, so no in clause over an empty collection is built.
        if (skillIds.isEmpty()) {
            return skills;
        }

        try {
            QSkill table = qSkillFactory.table();
            QSkillForSelect tableForSelect = qSkillFactory.tableForSelect();


            final SQLQuery<Tuple> getSkillSubSetQuery =
                connectionAdapter.query()
                    .select(tableForSelect.getAllColumns())
                    .from(table)
                    .where(table.id().in(skillIds));

            // Rows come back in database order, not in the order of the ids, and ids with no row
            // are left out, so the list can be shorter than the set.
            List<Tuple> tuples = getSkillSubSetQuery.fetch();

            for (Tuple tuple : tuples) {
                Optional<Skill> skill = fromTuple(tuple);
                if (skill.isPresent()) {
                    skills.add(skill.get());
                }
            }

            return skills;
        } catch (Exception exception) {
            throw new PersistenceException("Invalid data stored.", exception);
        }
    }

    @Override
    public Optional<Skill> get(final long id) throws Exception {
        return databaseProvider.run(new PersistenceFunction<Optional<Skill>>() {
            @Override
            public Optional<Skill> apply(final ConnectionAdapter connectionAdapter) throws Exception {
                return QueryDslSkillPersistence.this.get(connectionAdapter, id);
            }
        });
    }

    /**
     * Maps a null flag to false, so a skill with no stored shareable value is treated as not
     * shareable.
     */
    private static boolean getBooleanValueFromNullable(final Boolean object) {
        if (object == null) {
            return false;
        }
        return object;
    }
}
