/*
 * Describes where an issue is placed in a plan: version, resource, team, skill, stage, sprint
 * index and workload are each optional, while the project key and the placeholder flag are always
 * given.
 */
package com.atlassian.rm.jpo.basics.issue;

import com.google.common.base.Optional;

public interface IssueAssignment
{
    Optional<String> getVersionKey();

    Optional<String> getResourceKey();

    Optional<String> getTeamKey();
    
    Optional<String> getSkillKey();
    
    Optional<String> getStageKey();

    Optional<Integer> getSprintIndex();

    Optional<Double> getWorkLoad();

    boolean isPlaceholder();

    String getProjectKey();
}
