package com.atlassian.rm.teams.core.skill;

import com.atlassian.rm.common.basics.validation.DataValidationException;
import com.atlassian.rm.common.persistence.ConnectionAdapter;
import com.atlassian.rm.teams.api.skill.Skill;
import com.atlassian.rm.teams.api.skill.SkillDescription;
import com.atlassian.rm.teams.api.skill.SkillFilter;
import com.atlassian.rm.teams.api.skill.UpdateSkillRequest;
import com.google.common.base.Optional;
import com.querydsl.core.Tuple;

import java.util.List;
import java.util.Set;

/**
 * The skills persons may have.
 */
public interface SkillPersistence
{
    /**
     * Builds one skill from a query row.
     */
    Optional<Skill> fromTuple(Tuple tuple) throws DataValidationException;

    /**
     * The ids of the new skills, in the order of the descriptions.
     */
    List<Long> add(ConnectionAdapter connectionAdapter, List<SkillDescription> skills) throws Exception;

    /**
     * Operations that take a connection run on the caller's connection, so they can be grouped
     * with other calls on it. The other forms take none.
     */
    Optional<Skill> get(ConnectionAdapter connectionAdapter, long id) throws Exception;

    Optional<Skill> get(long id) throws Exception;

    List<Skill> find(ConnectionAdapter connectionAdapter, SkillFilter skillFilter) throws Exception;

    /**
     * DefaultSkillService passes a TeamManagementEntityNotAvailableException thrown here through
     * unwrapped, as the sign that no skill has this id.
     */
    void update(ConnectionAdapter connectionAdapter, long id, UpdateSkillRequest updateSkillRequest) throws Exception;

    boolean delete(long id) throws Exception;

    boolean delete(long id, ConnectionAdapter connectionAdapter) throws Exception;

    /**
     * Deletes the skill unless it is shared; whether it was deleted.
     */
    boolean deleteIfNotShared(long id, ConnectionAdapter connectionAdapter) throws Exception;

    /**
     * The skills of these ids that exist.
     */
    List<Skill> getSubSet(ConnectionAdapter connectionAdapter, Set<Long> skillIds) throws Exception;
}
