/*
 * Builds a directed graph of explicitly linked issues in which every edge runs from the
 * prerequisite issue to the issue that depends on it, then precomputes two sets of
 * structured-scheduling issues from that graph. create is the only entry point: it maps issue
 * identifiers, adds one vertex per issue and one edge per link whose target is in the set, then
 * derives two parent sets. The first holds parents linked directly to one of their own children,
 * and the second holds parents whose sub-tasks are linked to each other. After construction, the
 * graph and both sets are only read through the package-level getters.
 */
package com.atlassian.rm.jpo.core.scheduling.trafo.issues;

import com.atlassian.pocketknife.api.logging.Log;
import com.atlassian.rm.jpo.basics.issuelink.SimpleIssueLink;
import com.atlassian.rm.jpo.scheduling.util.RmIdentifiableUtils;
import com.google.common.base.Objects;
import com.google.common.collect.BiMap;
import com.google.common.collect.Sets;

import java.util.List;
import java.util.Set;

import org.jgrapht.Graphs;
import org.jgrapht.graph.DefaultDirectedGraph;

/**
 * Helper class for building a jgrapht dependency graph.
 */
class DefinedDependenciesGraph {

    private static final Log LOGGER = Log.with(DefinedDependenciesGraph.class);

    /**
     * The edge objects are the links themselves. DefaultDirectedGraph keeps at most one edge per
     * ordered pair of issues, so a second link between the same two issues in the same direction
     * is not added.
     */
    private final DefaultDirectedGraph<TransformerIssue, SimpleIssueLink> graph;
    /**
     * Structured-scheduling issues that share an edge, in either direction, with one of their own
     * direct children.
     */
    private final Set<TransformerIssue> storyIssuesHavingDependenciesWithSubTasks;
    /**
     * Structured-scheduling parents whose sub-task-scheduled children are linked to each other.
     */
    private final Set<TransformerIssue> storyIssuesHavingDependenciesBetweenSubTasks;

    private DefinedDependenciesGraph(final DefaultDirectedGraph<TransformerIssue, SimpleIssueLink> graph,
                                     final Set<TransformerIssue> storyIssuesHavingDependenciesWithSubTasks,
                                     final Set<TransformerIssue> storyIssuesHavingDependenciesBetweenSubTasks) {
        this.graph = graph;
        this.storyIssuesHavingDependenciesWithSubTasks = storyIssuesHavingDependenciesWithSubTasks;
        this.storyIssuesHavingDependenciesBetweenSubTasks = storyIssuesHavingDependenciesBetweenSubTasks;
    }

    Set<TransformerIssue> getIssues() {
        return graph.vertexSet();
    }

    /**
     * Prerequisites are the sources of incoming edges. A new set is built on each call, so callers
     * may change it freely.
     */
    Set<TransformerIssue> getPrerequisites(final TransformerIssue issue) {
        final Set<TransformerIssue> prerequisites = Sets.newHashSet();

        for (final SimpleIssueLink edge : graph.incomingEdgesOf(issue)) {
            prerequisites.add(graph.getEdgeSource(edge));
        }

        return prerequisites;
    }

    /**
     * Mirror of getPrerequisites: the targets of outgoing edges, collected into a fresh set.
     */
    Set<TransformerIssue> getDependents(final TransformerIssue issue) {
        final Set<TransformerIssue> dependents = Sets.newHashSet();

        for (final SimpleIssueLink edge : graph.outgoingEdgesOf(issue)) {
            dependents.add(graph.getEdgeTarget(edge));
        }

        return dependents;
    }

    Set<TransformerIssue> getStoryIssuesHavingDependenciesBetweenSubTasks() {
        return storyIssuesHavingDependenciesBetweenSubTasks;
    }

    Set<TransformerIssue> getStoryIssuesHavingDependenciesWithSubTasks() {
        return storyIssuesHavingDependenciesWithSubTasks;
    }

    static DefinedDependenciesGraph create(final Set<TransformerIssue> issues,
                                           final boolean requirementLinksInDependencyGraphEnabled) {
        LOGGER.debug("create defined dependency graph for %d transformer issues", issues.size());

        // One lookup table serves two purposes: it resolves link targets while edges are added,
        // and it finds parent issues from their references later on.
        final BiMap<String, TransformerIssue> issueMap = RmIdentifiableUtils.createIdMap(issues);
        final DefaultDirectedGraph<TransformerIssue, SimpleIssueLink> graph =
                createGraph(issues, issueMap, requirementLinksInDependencyGraphEnabled);

        final DefinedDependenciesGraph definedDependenciesGraph = new DefinedDependenciesGraph(graph,
                calculateStoryIssuesHavingDependenciesWithSubTasks(graph),
                calculateStoryIssuesHavingDependenciesBetweenSubTasks(graph, issueMap)
        );
        LOGGER.debug("finished initializing dependency graph");
        return definedDependenciesGraph;
    }

    private static DefaultDirectedGraph<TransformerIssue, SimpleIssueLink> createGraph(
            final Set<TransformerIssue> issues,
            final BiMap<String, TransformerIssue> issueMap,
            final boolean requirementLinksInDependencyGraphEnabled) {
        final DefaultDirectedGraph<TransformerIssue, SimpleIssueLink> graph
                = new DefaultDirectedGraph<TransformerIssue, SimpleIssueLink>(SimpleIssueLink.class);

        // All vertices are added before any edge, so an edge can be attached to any issue
        // regardless of the order in which the issues are visited.
        Graphs.addAllVertices(graph, issues);

        TransformerIssue dependent;
        for (final TransformerIssue issue : issues) {
            // A dependent link points from this issue to the issue it blocks, so the edge keeps
            // that direction. A target outside the given issue set resolves to null and is
            // skipped.
            for (final SimpleIssueLink dependentLink : issue.getDependentLinks()) {
                dependent = issueMap.get(dependentLink.getTargetItemKey());

                if (dependent != null) {
                    LOGGER.debug("add defined dependency edge %s -> %s", issue.getId(), dependent.getId());
                    graph.addEdge(issue, dependent, dependentLink);
                }
            }

            // Requirement links point the other way, at an issue this one needs, so the edge is
            // reversed to keep prerequisite -> dependent for every edge. For example, if B has a
            // requirement link to A, the edge is A -> B, exactly as if A had a dependent link to
            // B.
            if (requirementLinksInDependencyGraphEnabled) {
                for (final SimpleIssueLink requirementLink : issue.getRequirementLinks()) {
                    dependent = issueMap.get(requirementLink.getTargetItemKey());

                    if (dependent != null) {
                        LOGGER.debug("add defined dependency edge %s -> %s", dependent.getId(), issue.getId());
                        graph.addEdge(dependent, issue, requirementLink);
                    }
                }
            }
        }

        return graph;
    }

    private static Set<TransformerIssue> calculateStoryIssuesHavingDependenciesWithSubTasks(
            final DefaultDirectedGraph<TransformerIssue, SimpleIssueLink> graph) {
        final Set<TransformerIssue> targets = Sets.newHashSet();

        for (final TransformerIssue issue : graph.vertexSet()) {
            // hasAdjacentChild checks both predecessors and successors, so a parent that blocks
            // its own child or is blocked by it counts either way.
            if (issue.isStructuredScheduling() && hasAdjacentChild(issue, graph)) {
                targets.add(issue);
            }
        }

        return targets;
    }

    private static Set<TransformerIssue> calculateStoryIssuesHavingDependenciesBetweenSubTasks(
            final DefaultDirectedGraph<TransformerIssue, SimpleIssueLink> graph,
            final BiMap<String, TransformerIssue> issueMap) {
        final Set<TransformerIssue> targets = Sets.newHashSet();

        TransformerIssue parent;
        for (final SimpleIssueLink edge : graph.edgeSet()) {
            // Edge direction does not matter here. The parent is read from the source because both
            // ends share it.
            if (isEdgeBetweenSubTasksWithSameParent(graph, edge)) {
                parent = issueMap.get(graph.getEdgeSource(edge).getParent().or(""));

                // The parent is recorded only when its reference resolves to an issue in the set
                // and that issue uses structured scheduling.
                if (parent != null && parent.isStructuredScheduling()) {
                    targets.add(parent);
                }
            }
        }

        return targets;
    }

    private static boolean isEdgeBetweenSubTasksWithSameParent(
            final DefaultDirectedGraph<TransformerIssue, SimpleIssueLink> graph, final SimpleIssueLink edge) {
        final TransformerIssue source = graph.getEdgeSource(edge);
        final TransformerIssue target = graph.getEdgeTarget(edge);

        // Both ends must be sub-task scheduled. Objects.equal compares the Optional parents, so
        // two sub-tasks that both lack a parent also compare equal here.
        return source.isSubTaskScheduling()
                && target.isSubTaskScheduling()
                && Objects.equal(source.getParent(), target.getParent());
    }

    /**
     * Only direct neighbours are checked. For example, with story S and child T, an edge T -> S
     * gives true, but edges S -> X -> T give false unless X is also a child of S.
     */
    private static boolean hasAdjacentChild(final TransformerIssue issue,
                                     final DefaultDirectedGraph<TransformerIssue, SimpleIssueLink> graph) {
        final String targetId = issue.getId();

        return hasChildTaskOf(Graphs.predecessorListOf(graph, issue), targetId)
                || hasChildTaskOf(Graphs.successorListOf(graph, issue), targetId);
    }

    /**
     * Compares each neighbour's parent reference with the candidate id and returns at the first
     * match.
     */
    private static boolean hasChildTaskOf(final List<TransformerIssue> issues, final String parentId) {
        for (final TransformerIssue issue : issues) {
            if (parentId.equals(issue.getParent().or(""))) {
                return true;
            }
        }

        return false;
    }
}
