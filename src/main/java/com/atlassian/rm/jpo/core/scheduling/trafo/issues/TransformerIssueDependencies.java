package com.atlassian.rm.jpo.core.scheduling.trafo.issues;

import java.util.Map;
import java.util.Set;

/**
 * The dependencies between the issues of a transformation.
 */
public interface TransformerIssueDependencies
{
    /**
     * TransformerIssueDependenciesJGraphT returns the set it was built with.
     */
    Set<TransformerIssue> getCyclicDependencyIssues();

    /**
     * TransformerIssueDependenciesJGraphT always returns an empty set here.
     */
    Set<TransformerIssue> getCyclicSubTaskViolationIssues();

    /**
     * The issues among the possible sources that the target requires, directly or through others that are not
     * possible sources.
     */
    Set<TransformerIssue> getTransitiveRequirementsSearched(TransformerIssue target, Set<TransformerIssue> possibleSources);

    /**
     * In TransformerIssueDependenciesJGraphT, the issue itself is included only when it lies on a
     * dependency cycle.
     */
    Set<TransformerIssue> getTransitiveRequirements(TransformerIssue issue);

    Set<TransformerIssue> getTransitiveDependentsOfSet(Set<TransformerIssue> issues);

    /**
     * Each issue's prerequisites by the issues' own dependency links.
     */
    Map<TransformerIssue, Set<TransformerIssue>> getDefinedIssuePrerequisites();

    /**
     * Each issue's dependents by the issues' own dependency links.
     */
    Map<TransformerIssue, Set<TransformerIssue>> getDefinedIssueDependents();
}
