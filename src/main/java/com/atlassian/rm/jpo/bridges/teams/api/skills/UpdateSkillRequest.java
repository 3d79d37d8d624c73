package com.atlassian.rm.jpo.bridges.teams.api.skills;

import com.google.common.base.Optional;

/**
 * New values for a skill; absent values are left as they are.
 */
public interface UpdateSkillRequest
{
    long getSkillId();

    Optional<String> getTitle();

    /**
     * Spelled getSharable here, unlike isShareable elsewhere; implementers must match this name.
     */
    Optional<Boolean> getSharable();
}
