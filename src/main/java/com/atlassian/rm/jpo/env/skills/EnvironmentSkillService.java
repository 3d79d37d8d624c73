package com.atlassian.rm.jpo.env.skills;

import com.atlassian.rm.common.env.EnvironmentServiceException;

import java.util.Collection;
import java.util.Map;

/**
 * The skills of the team management plug-in.
 */
public interface EnvironmentSkillService
{
    Map<Long, Skill> get(Collection<Long> ids) throws EnvironmentServiceException;

    long create(EnvironmentCreateSkillRequest createSkillRequest) throws EnvironmentServiceException;

    /**
     * Unlike deleteIfNotShared, takes no account of whether the skill is shared.
     */
    boolean delete(long id) throws EnvironmentServiceException;

    /**
     * Deletes the skill unless it is shared; true when it was deleted.
     */
    boolean deleteIfNotShared(long id) throws EnvironmentServiceException;

    /**
     * Fields that are absent in the request stay as they are.
     */
    void update(EnvironmentUpdateSkillRequest updateSkillRequest) throws EnvironmentServiceException;
}
