/*
 * Declares a skill's id, its title and whether it is shareable.
 */
package com.atlassian.rm.jpo.env.skills;

public interface Skill
{
    long getId();

    String getTitle();

    boolean isShareable();
}
