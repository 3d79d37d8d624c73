/*
 * A stored skill, known by its id, with its title and sharing.
 */
package com.atlassian.rm.teams.api.skill;

public interface Skill
{
    long getId();

    SkillDescription getSkillDescription();
}
