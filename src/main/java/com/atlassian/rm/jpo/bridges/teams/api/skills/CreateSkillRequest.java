/*
 * Input for SkillServiceBridge.create: a title and whether the skill is shareable.
 */
package com.atlassian.rm.jpo.bridges.teams.api.skills;

public interface CreateSkillRequest
{
    String getTitle();

    boolean isShareable();
}
