package com.atlassian.rm.teams.api.skill;

/**
 * A skill's title, and whether teams share it.
 */
public interface SkillDescription
{
    String getTitle();

    /**
     * removeSkillIfNotShared keeps skills that are shared.
     */
    boolean isShareable();
}
