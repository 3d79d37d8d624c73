/*
 * Read-only view of issue dependencies built by IssueDependenciesJGraphTCreator. The transitive
 * walks run over the hierarchical graph, whose edges go from prerequisite to dependent, while the
 * defined-prerequisite and defined-dependent maps come from the separate DefinedDependenciesGraph.
 * The cycle set is precomputed and returned as given, and this class reports sub-task cycle
 * violations as an empty set.
 */
package com.atlassian.rm.jpo.core.scheduling.trafo.issues;

import com.google.common.collect.Lists;
import com.google.common.collect.Maps;
import com.google.common.collect.Sets;

import java.util.Collections;
import java.util.Map;
import java.util.Queue;
import java.util.Set;
import java.util.Stack;

import org.jgrapht.Graphs;
import org.jgrapht.graph.DefaultDirectedGraph;
import org.jgrapht.graph.DefaultEdge;

/**
 * Representation of dependencies between issues.
 */
@Deprecated
class TransformerIssueDependenciesJGraphT implements TransformerIssueDependencies {

    /**
     * Hierarchical dependencies: the predecessors of an issue are what it requires, and its
     * successors are what depend on it.
     */
    private final DefaultDirectedGraph<TransformerIssue, DefaultEdge> graph;
    private final Set<TransformerIssue> cyclicDependencyIssues;
    private final DefinedDependenciesGraph definedDependenciesGraph;

    TransformerIssueDependenciesJGraphT(final DefaultDirectedGraph<TransformerIssue, DefaultEdge> graph,
                                        final Set<TransformerIssue> cyclicDependencyIssues,
                                        final DefinedDependenciesGraph definedDependenciesGraph) {
        this.graph = graph;
        this.cyclicDependencyIssues = cyclicDependencyIssues;
        this.definedDependenciesGraph = definedDependenciesGraph;
    }

    @Override
    public Set<TransformerIssue> getCyclicDependencyIssues() {
        return cyclicDependencyIssues;
    }

    @Override
    public Set<TransformerIssue> getCyclicSubTaskViolationIssues() {
        return Collections.emptySet();
    }

    /**
     * Breadth-first walk backwards from the target that stops at issues in possibleSources. Such
     * an issue is collected, but its own predecessors are not explored, so only the nearest
     * sources on each path are returned. Example: with edges A -> B -> C, target C and
     * possibleSources {A, B}, B is collected and A is never reached, giving {B}.
     */
    @Override
    public Set<TransformerIssue> getTransitiveRequirementsSearched(TransformerIssue target,
                                                                   Set<TransformerIssue> possibleSources) {
        final Set<TransformerIssue> transitiveRequirements = Sets.newHashSet();
        final Set<TransformerIssue> seen = Sets.newHashSet();
        final Queue<TransformerIssue> queue = Lists.newLinkedList();

        for (final TransformerIssue predecessor : Graphs.predecessorListOf(graph, target)) {
            queue.add(predecessor);
        }

        while (!queue.isEmpty()) {
            final TransformerIssue nextIssue = queue.poll();

            // Only expanded issues are marked seen. A source reached twice is simply added again,
            // which the result set absorbs.
            if (seen.contains(nextIssue)) {
                continue;
            }

            if (possibleSources.contains(nextIssue)) {
                transitiveRequirements.add(nextIssue);
            } else {
                seen.add(nextIssue);

                for (final TransformerIssue predecessor : Graphs.predecessorListOf(graph, nextIssue)) {
                    queue.add(predecessor);
                }
            }
        }

        return transitiveRequirements;
    }

    @Override
    public Set<TransformerIssue> getTransitiveRequirements(TransformerIssue issue) {
        // Depth-first walk backwards from the target, collecting every issue it transitively
        // requires.
        final Set<TransformerIssue> requirements = Sets.newHashSet();
        final Stack<TransformerIssue> stack = new Stack<TransformerIssue>();
        stack.push(issue);

        while (!stack.isEmpty()) {
            final TransformerIssue nextIssue = stack.pop();

            for (final TransformerIssue predecessor : Graphs.predecessorListOf(graph, nextIssue)) {
                // add returns false for an issue already collected, which stops revisits and ends
                // the walk on cycles. The start issue appears in the result only if it lies on a
                // cycle.
                if (requirements.add(predecessor)) {
                    stack.push(predecessor);
                }
            }
        }

        return requirements;
    }

    /**
     * Walks forward from all given issues at once. A starting issue appears in the result only if
     * it is reachable from another start or lies on a cycle. Example: A -> B with input {A, B}
     * gives {B}.
     */
    @Override
    public Set<TransformerIssue> getTransitiveDependentsOfSet(Set<TransformerIssue> issues) {
        final Set<TransformerIssue> dependents = Sets.newHashSet();
        final Stack<TransformerIssue> stack = new Stack<TransformerIssue>();

        for (final TransformerIssue issue : issues) {
            stack.push(issue);
        }

        while (!stack.isEmpty()) {
            final TransformerIssue nextIssue = stack.pop();

            for (final TransformerIssue dependent : Graphs.successorListOf(graph, nextIssue)) {
                if (dependents.contains(dependent)) {
                    continue;
                }

                stack.push(dependent);
                dependents.add(dependent);
            }
        }

        return dependents;
    }

    /**
     * Built fresh on each call. Every issue of the defined graph gets an entry, possibly an empty
     * set, and hierarchical edges are not included.
     */
    @Override
    public Map<TransformerIssue, Set<TransformerIssue>> getDefinedIssuePrerequisites() {
        final Map<TransformerIssue, Set<TransformerIssue>> prerequisites = Maps.newHashMap();

        for (final TransformerIssue issue : definedDependenciesGraph.getIssues()) {
            prerequisites.put(issue, definedDependenciesGraph.getPrerequisites(issue));
        }

        return prerequisites;
    }

    /**
     * Same as getDefinedIssuePrerequisites, but it follows outgoing defined edges.
     */
    @Override
    public Map<TransformerIssue, Set<TransformerIssue>> getDefinedIssueDependents() {
        final Map<TransformerIssue, Set<TransformerIssue>> dependents = Maps.newHashMap();

        for (final TransformerIssue issue : definedDependenciesGraph.getIssues()) {
            dependents.put(issue, definedDependenciesGraph.getDependents(issue));
        }

        return dependents;
    }

}
