package com.atlassian.rm.jpo.env.skills;

import com.google.common.base.Optional;

/**
 * New values for a skill; absent values are left as they are.
 */
public interface EnvironmentUpdateSkillRequest
{
    long getSkillId();

    Optional<String> getTitle();

    /**
     * Spelled getSharable here, but isShareable on Skill and on the create request.
     */
    Optional<Boolean> getSharable();
}
