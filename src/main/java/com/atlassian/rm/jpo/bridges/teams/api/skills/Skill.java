/*
 * Read-only skill: numeric id, title and whether it is shareable.
 */
package com.atlassian.rm.jpo.bridges.teams.api.skills;

public interface Skill
{
    long getId();

    String getTitle();

    boolean isShareable();
}
