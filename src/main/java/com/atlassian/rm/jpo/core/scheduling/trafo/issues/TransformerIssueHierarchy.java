package com.atlassian.rm.jpo.core.scheduling.trafo.issues;

import java.util.Set;

/**
 * The issues of a transformation with the dependencies their hierarchy gives them.
 */
public interface TransformerIssueHierarchy
{
    /**
     * The issues of the transformation; the other two methods answer for one issue at a time.
     */
    Set<TransformerIssue> getIssues();

    /**
     * The issues that depend on the issue because of the hierarchy.
     */
    Set<TransformerIssue> getHierarchicalDependents(TransformerIssue issue);

    /**
     * The issues the issue requires because of the hierarchy.
     */
    Set<TransformerIssue> getHierarchicalRequirements(TransformerIssue issue);
}
