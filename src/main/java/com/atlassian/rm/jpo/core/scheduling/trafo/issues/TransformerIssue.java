package com.atlassian.rm.jpo.core.scheduling.trafo.issues;

import com.atlassian.rm.jpo.basics.issuelink.SimpleIssueLink;
import com.atlassian.rm.jpo.scheduling.util.IIdentifiable;
import com.google.common.base.Optional;

import java.util.List;

/**
 * An issue as the scheduling's transformation sees it: its id, its parent's id, its dependency links and how it is
 * scheduled.
 */
public interface TransformerIssue extends IIdentifiable
{
    /**
     * The parent's id, not the parent issue. Absent for top-level issues.
     */
    Optional<String> getParent();

    /**
     * Links to the issues that depend on this one.
     */
    List<SimpleIssueLink> getDependentLinks();

    /**
     * Links to the issues this one requires.
     */
    List<SimpleIssueLink> getRequirementLinks();

    /**
     * The issue's own estimate; absent when it has none.
     */
    Optional<Double> getRealEstimate();

    /**
     * The estimate the plan gives an issue without one; absent when the plan gives none.
     */
    Optional<Double> getDefaultEstimate();

    /**
     * True when the issue's work is scheduled through its sub-tasks.
     */
    boolean isStructuredScheduling();

    /**
     * True when the issue is a sub-task scheduled within its parent.
     */
    boolean isSubTaskScheduling();
}
