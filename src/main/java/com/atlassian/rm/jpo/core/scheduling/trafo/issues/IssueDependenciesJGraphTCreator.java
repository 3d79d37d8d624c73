/*
 * Builds the dependency object the scheduler consumes from an issue hierarchy. It produces three
 * parts: a graph of hierarchical dependencies, the set of issues lying on a cycle in that graph,
 * and a separate graph of explicitly defined link dependencies. createDependencyGraph runs these
 * steps and wraps the results in TransformerIssueDependenciesJGraphT. The feature service decides
 * whether requirement links join the defined graph, and nothing is cached between calls.
 */
package com.atlassian.rm.jpo.core.scheduling.trafo.issues;

import com.atlassian.pocketknife.api.logging.Log;
import com.atlassian.rm.jpo.env.features.EnvironmentFeatureService;
import com.google.common.collect.Lists;
import com.google.common.collect.Maps;
import com.google.common.collect.Sets;

import java.util.ArrayList;
import java.util.Map;
import java.util.Set;

import org.jgrapht.Graphs;
import org.jgrapht.graph.DefaultDirectedGraph;
import org.jgrapht.graph.DefaultEdge;
import org.jgrapht.traverse.DepthFirstIterator;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * Creator for a dependency graph of issues.
 */
@Deprecated
@Component("com.atlassian.rm.jpo.core.scheduling.trafo.issues.IssueDependenciesJGraphTCreator")
class IssueDependenciesJGraphTCreator implements TransformerIssueDependenciesCreator {

    private static final Log LOGGER = Log.with(IssueDependenciesJGraphTCreator.class);

    /**
     * The feature flag is read on every call, so a change takes effect for the next graph built.
     */
    private final EnvironmentFeatureService environmentFeatureService;

    @Autowired
    IssueDependenciesJGraphTCreator(final EnvironmentFeatureService environmentFeatureService) {
        this.environmentFeatureService = environmentFeatureService;
    }

    @Override
    public TransformerIssueDependencies createDependencyGraph(TransformerIssueHierarchy hierarchy) {
        LOGGER.debug("create hierarchy dependency graph for hierarchy: {}", hierarchy);

        final DefaultDirectedGraph<TransformerIssue, DefaultEdge> hierarchicalDependencyGraph =
                createHierarchicalDependencyGraph(hierarchy);

        // The cycle set comes from the hierarchical graph only; cycles formed purely by defined
        // links are not collected here.
        final TransformerIssueDependenciesJGraphT dependencies =
                new TransformerIssueDependenciesJGraphT(hierarchicalDependencyGraph,
                        getCycleIssues(hierarchicalDependencyGraph),
                        DefinedDependenciesGraph.create(hierarchy.getIssues(),
                                environmentFeatureService.isRequirementLinksInDependencyGraphEnabled())
                );

        LOGGER.debug("created dependencies: {}", dependencies);

        return dependencies;
    }

    /**
     * Edges run from prerequisite to dependent: an issue points at each of its hierarchical
     * dependents, and each hierarchical requirement points at the issue. When both sides report
     * the same relation, only one edge results, because DefaultDirectedGraph keeps at most one
     * edge per ordered pair.
     */
    private static DefaultDirectedGraph<TransformerIssue, DefaultEdge> createHierarchicalDependencyGraph(
            TransformerIssueHierarchy hierarchy) {
        final DefaultDirectedGraph<TransformerIssue, DefaultEdge> graph =
                new DefaultDirectedGraph<TransformerIssue, DefaultEdge>(DefaultEdge.class);

        Graphs.addAllVertices(graph, hierarchy.getIssues());

        for (final TransformerIssue issue : hierarchy.getIssues()) {
            for (final TransformerIssue hierarchicalDependent : hierarchy.getHierarchicalDependents(issue)) {
                graph.addEdge(issue, hierarchicalDependent);
            }

            for (final TransformerIssue hierarchicalDependent : hierarchy.getHierarchicalRequirements(issue)) {
                graph.addEdge(hierarchicalDependent, issue);
            }
        }

        return graph;
    }

    /**
     * An issue counts as cyclic when it reaches itself, or when it and another issue reach each
     * other. Each unordered pair is compared once, so the work grows with the square of the issue
     * count. Example: with edges A -> B -> C -> A, the reach sets are A {B,C}, B {C,A} and C
     * {A,B}. No self-check fires, but the pair A,B matches, and so do the others, so all three are
     * marked.
     */
    private static Set<TransformerIssue> getCycleIssues(
            final DefaultDirectedGraph<TransformerIssue, DefaultEdge> graph) {
        final Map<TransformerIssue, Set<TransformerIssue>> prerequisiteMap =
                getTransitivePrerequisitesMap(graph);

        final Set<TransformerIssue> cyclicItems = Sets.newHashSet();

        final ArrayList<Map.Entry<TransformerIssue, Set<TransformerIssue>>> entryList =
                Lists.newArrayList(prerequisiteMap.entrySet());

        Map.Entry<TransformerIssue, Set<TransformerIssue>> entry1;
        Map.Entry<TransformerIssue, Set<TransformerIssue>> entry2;
        TransformerIssue item1;

        for (int i = 0; i < entryList.size(); i++) {
            entry1 = entryList.get(i);
            item1 = entry1.getKey();

            // This is true only for a self-loop. Without one, the start vertex is skipped when its
            // reach set is built, and a depth-first walk never yields a vertex twice.
            if (entry1.getValue().contains(item1)) {
                cyclicItems.add(item1);
            }

            // The last entry has no later partner, so the pair loop is not entered.
            if (i == entryList.size() - 1) {
                break;
            }

            for (int j = i + 1; j < entryList.size(); j++) {
                entry2 = entryList.get(j);

                // Mutual reachability means both issues lie on a common cycle.
                if (entry1.getValue().contains(entry2.getKey()) && entry2.getValue().contains(entry1.getKey())) {
                    cyclicItems.add(entry1.getKey());
                    cyclicItems.add(entry2.getKey());
                }
            }

        }

        return cyclicItems;
    }

    /**
     * Each set holds the issues reached from the key by following edges forward, i.e. its
     * transitive hierarchical dependents. A walk is started from every vertex separately, with no
     * reuse between walks.
     */
    private static Map<TransformerIssue, Set<TransformerIssue>> getTransitivePrerequisitesMap(
            DefaultDirectedGraph<TransformerIssue, DefaultEdge> graph) {
        final Map<TransformerIssue, Set<TransformerIssue>> prerequisiteMap = Maps.newHashMap();

        for (final TransformerIssue issue : graph.vertexSet()) {
            final DepthFirstIterator<TransformerIssue, DefaultEdge> iterator =
                new DepthFirstIterator<TransformerIssue, DefaultEdge>(graph, issue);

            final Set<TransformerIssue> prerequisites = Sets.newHashSet();

            // With a self-loop the start vertex is kept as the first element, which is how
            // getCycleIssues detects one-issue cycles.
            if (!graph.containsEdge(issue, issue)) {
                // self reference must be excluded
                // skip first which is the issue itself
                iterator.next();
            }

            while (iterator.hasNext()) {
                prerequisites.add(iterator.next());
            }

            prerequisiteMap.put(issue, prerequisites);
        }
        return prerequisiteMap;
    }

}
