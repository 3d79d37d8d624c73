package com.atlassian.rm.teams.api.skill;

import com.atlassian.rm.teams.api.common.TeamManagementEntityNotAvailableException;
import com.atlassian.rm.teams.api.common.TeamManagementException;

import java.util.List;
import java.util.Set;

public interface SkillService
{
    /**
     * The skills of these ids that exist.
     */
    List<Skill> getSkills(Set<Long> ids) throws TeamManagementException;

    /**
     * Returns the new skill's id.
     */
    long addSkill(SkillDescription description) throws TeamManagementException;

    boolean removeSkill(long id) throws TeamManagementException;

    /**
     * Deletes the skill unless it is shared; whether it was deleted.
     */
    boolean removeSkillIfNotShared(long id) throws TeamManagementException;

    /**
     * The declared TeamManagementEntityNotAvailableException is for an id that names no skill.
     */
    void update(long id, UpdateSkillRequest request) throws TeamManagementException, TeamManagementEntityNotAvailableException;
}
