package com.atlassian.rm.jpo.core.scheduling.trafo.issues;

/**
 * Works out the dependencies between a transformation's issues.
 */
public interface TransformerIssueDependenciesCreator
{
    /**
     * Builds the dependencies between the issues of the given hierarchy.
     */
    TransformerIssueDependencies createDependencyGraph(TransformerIssueHierarchy hierarchy);
}
