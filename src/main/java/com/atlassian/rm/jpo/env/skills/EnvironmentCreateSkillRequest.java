/*
 * Declares the title of a new skill and whether it is shareable.
 */
package com.atlassian.rm.jpo.env.skills;

public interface EnvironmentCreateSkillRequest
{
    String getTitle();

    boolean isShareable();
}
