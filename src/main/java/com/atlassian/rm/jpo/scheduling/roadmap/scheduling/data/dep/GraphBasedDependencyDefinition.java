/*
 * Answers dependency queries over processing items whose graph edges point from a prerequisite to
 * its dependent. The transitive closure is built once in the constructor from the edges present at
 * that moment. After that, direct queries read the stored dependency graph and transitive queries
 * read the closure. getProcessingItems returns the graph's own vertex set, not a copy.
 */
package com.atlassian.rm.jpo.scheduling.roadmap.scheduling.data.dep;

import com.atlassian.pocketknife.api.logging.Log;
import com.atlassian.rm.jpo.scheduling.roadmap.scheduling.data.work.IProcessingItem;
import com.google.common.base.Preconditions;
import com.google.common.collect.Lists;
import com.google.common.collect.Sets;

import java.util.List;
import java.util.Set;

import org.jgrapht.DirectedGraph;
import org.jgrapht.Graphs;
import org.jgrapht.experimental.dag.DirectedAcyclicGraph;
import org.jgrapht.graph.DefaultEdge;
import org.jgrapht.graph.SimpleDirectedGraph;
import org.jgrapht.traverse.TopologicalOrderIterator;

/**
 * Graph based implementation for a dependency definition using {@link IProcessingItem}s as vertices.
 */
public class GraphBasedDependencyDefinition implements IDependencyDefinition
{
    private static final Log LOGGER = Log.with(GraphBasedDependencyDefinition.class);

    private final DirectedAcyclicGraph<IProcessingItem, DefaultEdge> dependencyGraph;
    /**
     * Holds an edge from each item to every item reachable from it in the dependency graph, so a
     * transitive query is a single neighbour lookup.
     */
    private final SimpleDirectedGraph<IProcessingItem, DefaultEdge> transitiveClosure;

    public GraphBasedDependencyDefinition(DirectedAcyclicGraph<IProcessingItem, DefaultEdge> dependencyGraph)
    {
        this.dependencyGraph = Preconditions.checkNotNull(dependencyGraph);
        // The closure is not recomputed later, so edges changed in the graph after construction
        // affect direct queries but not transitive ones.
        this.transitiveClosure = createTransitiveClosure(dependencyGraph);
    }

    @Override
    public Set<IProcessingItem> getProcessingItems()
    {
        return dependencyGraph.vertexSet();
    }

    @Override
    public Set<IProcessingItem> getDirectDependees(IProcessingItem item)
    {
        // Outgoing edges lead from an item to the items that depend on it, so the edge targets are
        // its direct dependents.
        Set<IProcessingItem> dependents = Sets.newHashSetWithExpectedSize(dependencyGraph.outDegreeOf(item));
        for (DefaultEdge edge : dependencyGraph.outgoingEdgesOf(item))
        {
            dependents.add(dependencyGraph.getEdgeTarget(edge));
        }
        return dependents;
    }

    @Override
    public Set<IProcessingItem> getDirectPrerequisites(IProcessingItem item)
    {
        Set<IProcessingItem> prerequisites = Sets.newHashSetWithExpectedSize(dependencyGraph.outDegreeOf(item));
        // Incoming edges come from the items this one depends on, so the edge sources are its
        // direct prerequisites.
        for (DefaultEdge edge : dependencyGraph.incomingEdgesOf(item))
        {
            prerequisites.add(dependencyGraph.getEdgeSource(edge));
        }
        return prerequisites;
    }

    @Override
    public Set<IProcessingItem> getTransitivePrerequisites(IProcessingItem item)
    {
        // Closure predecessors are all items with a path to this item, i.e. every direct and
        // indirect prerequisite.
        return Sets.newHashSet(Graphs.predecessorListOf(transitiveClosure, item));
    }

    @Override
    public Set<IProcessingItem> getTransitiveDependents(IProcessingItem item)
    {
        return Sets.newHashSet(Graphs.successorListOf(transitiveClosure, item));
    }

    /**
     * Builds the transitive closure by traversing the vertices in reverse topological order: for each vertex an
     * edge is added to each of its direct successors and to every vertex already reachable from such a successor
     * in the closure graph. Since successors are processed first, their closure is complete when it is used.
     */
    private static
    SimpleDirectedGraph<IProcessingItem, DefaultEdge> createTransitiveClosure(
            DirectedAcyclicGraph<IProcessingItem, DefaultEdge> dependencyGraph)
    {
        LOGGER.debug("calculate transitive closure");
        SimpleDirectedGraph<IProcessingItem, DefaultEdge> closure = new SimpleDirectedGraph<>(DefaultEdge.class);
        Graphs.addAllVertices(closure, dependencyGraph.vertexSet());
        List<IProcessingItem> orderedItems = getTopologicallyOrderedVertices(dependencyGraph);
        for (int i = 0; i < orderedItems.size(); i++)
        {
            // Walks the list from its end. For A->B->C the order is C, B, A: B gains B->C, then A
            // gains A->B and, through B's finished closure, A->C.
            IProcessingItem next = orderedItems.get(orderedItems.size() - 1 - i);
            for (IProcessingItem successor : Graphs.successorListOf(dependencyGraph, next))
            {
                Graphs.addEdgeWithVertices(closure, next, successor);
                for (IProcessingItem closureItem : Graphs.successorListOf(closure, successor))
                {
                    Graphs.addEdgeWithVertices(closure, next, closureItem);
                }
            }
        }
        LOGGER.debug("calculated transitive closure");
        return closure;
    }

    private static List<IProcessingItem> getTopologicallyOrderedVertices(
            DirectedGraph<IProcessingItem, DefaultEdge> dependencyGraph)
    {
        // Orders every vertex so that each prerequisite comes before its dependents, which the
        // reversed walk in createTransitiveClosure relies on.
        TopologicalOrderIterator<IProcessingItem, DefaultEdge> iterator = new TopologicalOrderIterator(dependencyGraph);
        List<IProcessingItem> orderedItems = Lists.newArrayList();
        while (iterator.hasNext())
        {
            orderedItems.add(iterator.next());
        }
        return orderedItems;
    }
}
