/*
 * Builds the parent-child forest for a set of issues: every issue becomes a vertex, and an edge
 * from the parent is added whenever issues.getParent yields one. DirectedAcyclicGraph refuses any
 * edge that would close a cycle. Such a relation is logged and dropped, and the rest of the forest
 * is still built.
 */
package com.atlassian.rm.jpo.core.scheduling.trafo.issues;

import com.atlassian.pocketknife.api.logging.Log;
import com.google.common.base.Optional;

import org.jgrapht.Graphs;
import org.jgrapht.graph.DefaultEdge;
import org.jgrapht.experimental.dag.DirectedAcyclicGraph;
import org.springframework.stereotype.Component;

@Component("com.atlassian.rm.jpo.core.scheduling.trafo.issues.IssueHierarchyForestTransformer")
class IssueHierarchyForestTransformer {

    private static final Log LOGGER = Log.with(IssueHierarchyForestTransformer.class);

    IssueHierarchyForestJGraphTImpl createHierarchyForest(TransformerIssues issues) {
        LOGGER.debug("create issue forest for issues");
        final DirectedAcyclicGraph<TransformerIssue, DefaultEdge> forest =
                new DirectedAcyclicGraph<TransformerIssue, DefaultEdge>(DefaultEdge.class);

        Graphs.addAllVertices(forest, issues.getIssues());

        Optional<TransformerIssue> parent;
        LOGGER.debug("adding parent child relations");
        for (final TransformerIssue node : issues.getIssues()) {
            LOGGER.debug("consider issue: %s", node.getId());
            parent = issues.getParent(node);

            if (!parent.isPresent()) {
                LOGGER.debug("no valid parent");
                continue;
            }

            // The rejected edge is the one that closes the cycle, so which relation is lost
            // depends on the order in which issues.getIssues returns the issues.
            try {
                forest.addEdge(parent.get(), node);
                LOGGER.debug("added parent - child relation: %s - %s", parent.get().getId(), node.getId());
            } catch (IllegalArgumentException e) {
                LOGGER.exception(e);
                LOGGER.error("ignored cyclic parent-child relation: %s, %s", node.getParent().get(),
                        parent.get().getId());
            }
        }

        LOGGER.debug("done adding parent child relations");

        IssueHierarchyForestJGraphTImpl result = new IssueHierarchyForestJGraphTImpl(forest);
        LOGGER.debug("created issue forest: %s", result);
        return result;
    }

}
