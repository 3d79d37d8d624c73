package com.atlassian.rm.teams.api.skill;

import com.google.common.base.Optional;

/**
 * New values for a skill; absent values are left as they are.
 */
public interface UpdateSkillRequest
{
    Optional<String> getTitle();

    /**
     * Absent keeps whether the skill is shared; present sets it.
     */
    Optional<Boolean> getShareable();
}
