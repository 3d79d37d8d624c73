/*
 * Wraps a directed acyclic graph whose edges run from parent issue to child issue, and answers
 * hierarchy questions over it: roots, direct children, subtree searches, parent lookups and
 * ancestor chains. The caller supplies the graph, and this class only reads it. Parent lookups
 * take the first predecessor. That is the single parent when the forest comes from
 * IssueHierarchyForestTransformer, which adds at most one incoming edge per issue.
 */
package com.atlassian.rm.jpo.core.scheduling.trafo.issues;

import com.atlassian.pocketknife.api.logging.Log;
import com.atlassian.rm.jpo.scheduling.util.RmIdentifiableUtils;
import com.google.common.base.Optional;
import com.google.common.base.Predicate;
import com.google.common.collect.Maps;
import com.google.common.collect.Sets;

import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.jgrapht.Graphs;
import org.jgrapht.graph.DefaultEdge;
import org.jgrapht.experimental.dag.DirectedAcyclicGraph;
import org.jgrapht.traverse.DepthFirstIterator;
import org.jgrapht.traverse.GraphIterator;

/**
 * Issue forest, provides several useful methods to structure traversal and access.
 */
class IssueHierarchyForestJGraphTImpl {

    private static final Log LOGGER = Log.with(IssueHierarchyForestJGraphTImpl.class);

    private final DirectedAcyclicGraph<TransformerIssue, DefaultEdge> forest;

    IssueHierarchyForestJGraphTImpl(DirectedAcyclicGraph<TransformerIssue, DefaultEdge> forest) {
        this.forest = forest;
    }

    /**
     * Returns a live Guava filtered view over the vertex set rather than a copy. Roots are
     * vertices with no incoming edge.
     */
    Set<TransformerIssue> getIssuesWithoutParent() {
        return Sets.filter(forest.vertexSet(), new Predicate<TransformerIssue>() {
            @Override
            public boolean apply(TransformerIssue transformerIssue) {
                return forest.inDegreeOf(transformerIssue) == 0;
            }
        });
    }

    Collection<TransformerIssue> getSubIssues(TransformerIssue issue) {
        // An issue not in the forest gets an empty set instead of being looked up in jgrapht as an
        // unknown vertex.
        if (!forest.containsVertex(issue)) {
            return Sets.newHashSet();
        }
        return Graphs.successorListOf(forest, issue);
    }

    Set<TransformerIssue> getIssues() {
        return forest.vertexSet();
    }

    /**
     * Walks the subtree below the issue depth-first and stops at the first descendant with a real
     * or a default estimate. The issue's own estimates are not checked, so a leaf always returns
     * false.
     */
    boolean hasEstimatedOrDefaultEstimatedIssueInSubTree(TransformerIssue issue) {
        LOGGER.debug("check estimated or default estimated issue in subtree of %s", issue);

        final GraphIterator<TransformerIssue, DefaultEdge> iterator =
                new DepthFirstIterator<TransformerIssue, DefaultEdge>(forest, issue);

        // ignore first because it's the start node itself.
        iterator.next();

        while (iterator.hasNext()) {
            final TransformerIssue nextIssue = iterator.next();
            if (nextIssue.getRealEstimate().isPresent() || nextIssue.getDefaultEstimate().isPresent()) {
                LOGGER.debug("found issue: %s", nextIssue);
                return true;
            }
        }
        LOGGER.debug("no issue found");
        return false;
    }

    /**
     * Returns the issue itself plus all its descendants, minus sub-task scheduled ones. Skipping a
     * sub-task does not prune the walk, so non-sub-task issues below it are still collected.
     * Example: epic E -> story S -> sub-task T gives {E, S}.
     */
    Set<TransformerIssue> getTransitiveNonSubtaskIssues(TransformerIssue issue) {
        LOGGER.debug("get transitive non-subtask issues for issue: %s", issue.getId());
        final Set<TransformerIssue> children = Sets.newHashSet();
        final GraphIterator<TransformerIssue, DefaultEdge> iterator =
                new DepthFirstIterator<TransformerIssue, DefaultEdge>(forest, issue);

        while (iterator.hasNext()) {
            final TransformerIssue nextIssue = iterator.next();

            if (nextIssue.isSubTaskScheduling()) {
                LOGGER.debug("ignore subtask: %s", nextIssue.getId());
                continue;
            }
            LOGGER.debug("add issue: %s", nextIssue.getId());
            children.add(nextIssue);
        }

        LOGGER.debug("transitive non-subtask issues: %s", RmIdentifiableUtils.getIds(children));

        return children;

    }

    /**
     * Maps each child id to its parent id. Roots get no entry.
     */
    Map<String, String> getParentKeyMapping() {
        final Map<String, String> parentMapping = Maps.newHashMap();
        Optional<TransformerIssue> parent;
        for (final TransformerIssue transformerIssue : forest.vertexSet()) {
            parent = getParent(transformerIssue);
            if (parent.isPresent()) {
                parentMapping.put(transformerIssue.getId(), parent.get().getId());
            }
        }
        return parentMapping;
    }

    private Optional<TransformerIssue> getParent(TransformerIssue issue) {
        final List<TransformerIssue> parents = Graphs.predecessorListOf(forest, issue);

        if (parents.isEmpty()) {
            return Optional.absent();
        }

        return Optional.of(parents.get(0));
    }

    /**
     * Climbs one parent at a time until reaching a root. The loop ends because the graph is
     * acyclic. The issue itself is not included in the result.
     */
    Set<TransformerIssue> getTransitiveParents(TransformerIssue issue) {
        final Set<TransformerIssue> transitiveParents = Sets.newHashSet();

        Optional<TransformerIssue> nextParent = getParent(issue);
        while (nextParent.isPresent()) {
            transitiveParents.add(nextParent.get());
            nextParent = getParent(nextParent.get());
        }

        return transitiveParents;
    }

}
