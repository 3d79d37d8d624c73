package com.atlassian.rm.jpo.core.scheduling.trafo.issues;

import com.google.common.base.Optional;

import java.util.Set;

/**
 * The issues of a transformation.
 */
public interface TransformerIssues
{
    /**
     * The issues of the transformation; getParent looks for parents only among these.
     */
    Set<TransformerIssue> getIssues();

    /**
     * The issue's parent among these issues; absent when it has none here.
     */
    Optional<TransformerIssue> getParent(TransformerIssue issue);
}
