/*
 * Answers dependency queries over processing items using two graphs: the direct dependency graph,
 * where an edge runs from a prerequisite to the item that needs it, and its transitive closure.
 * createInstance builds the closure and a per-id table of inherited priorities, then calls the
 * constructor. The direct getters read the first graph and the transitive getters read the
 * closure. Each query over items returns a fresh hash set, so callers may change the result
 * without touching either graph.
 */
package com.alnono.roadmap.scheduling.data.dep;

import com.google.common.collect.Maps;
import com.google.common.collect.Sets;
import com.alnono.roadmap.scheduling.data.solution.IScheduleWarning;
import com.alnono.roadmap.scheduling.data.work.IProcessingItem;

import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.jgrapht.DirectedGraph;
import org.jgrapht.Graphs;
import org.jgrapht.alg.TransitiveClosure;
import org.jgrapht.graph.ClassBasedEdgeFactory;
import org.jgrapht.graph.DefaultEdge;
import org.jgrapht.graph.SimpleDirectedGraph;

public class GraphBasedDependencyDefinition implements IDependencyDefinition
{

    private final DirectedGraph<IProcessingItem, DefaultEdge> dependencyGraph;
    private final SimpleDirectedGraph<IProcessingItem, DefaultEdge> transitiveClosure;
    private final Map<String, Integer> inheritedPriorities;
    private final Set<IScheduleWarning> warnings;

    /**
     * Stores the arguments as given. The transitive getters only give transitive answers if the
     * closure passed in really is the closure of the dependency graph, as createInstance ensures.
     */
    public GraphBasedDependencyDefinition(final DirectedGraph<IProcessingItem, DefaultEdge> dependencyGraph,
            final SimpleDirectedGraph<IProcessingItem, DefaultEdge> transitiveClosure,
            final Map<String, Integer> inheritedPriorities, final Set<IScheduleWarning> warnings)
    {
        this.dependencyGraph = dependencyGraph;
        this.transitiveClosure = transitiveClosure;
        this.inheritedPriorities = inheritedPriorities;
        this.warnings = warnings;

    }

    @Override
    public Set<IProcessingItem> getProcessingItems()
    {
        return dependencyGraph.vertexSet();
    }

    @Override
    public Set<IProcessingItem> getTransitivePrerequisites(final IProcessingItem item)
    {
        return Sets.newHashSet(Graphs.predecessorListOf(transitiveClosure, item));
    }

    @Override
    public Set<IProcessingItem> getTransitiveDependees(final IProcessingItem item)
    {
        return Sets.newHashSet(Graphs.successorListOf(transitiveClosure, item));
    }

    @Override
    public Set<IProcessingItem> getDirectDependees(final IProcessingItem item)
    {
        return Sets.newHashSet(Graphs.successorListOf(dependencyGraph, item));
    }

    @Override
    public Set<IProcessingItem> getDirectPrerequisites(final IProcessingItem item)
    {
        return Sets.newHashSet(Graphs.predecessorListOf(dependencyGraph, item));
    }

    @Override
    public Integer getInheritedPriority(final IProcessingItem item)
    {
        // Looks up by item id, so an item missing from the table yields null, and items that share
        // an id share one entry.
        return inheritedPriorities.get(item.getId());
    }

    @Override
    public Set<IScheduleWarning> getWarnings()
    {
        return warnings;
    }

    public static IDependencyDefinition createInstance(final DirectedGraph<IProcessingItem, DefaultEdge> dependencyGraph,
            final Set<IScheduleWarning> warnings)
    {
        // The closure is a separate simple graph, so closing it adds no edges to the direct graph,
        // which the direct queries still need.
        final SimpleDirectedGraph<IProcessingItem, DefaultEdge> closure = new SimpleDirectedGraph<>(
                new ClassBasedEdgeFactory<IProcessingItem, DefaultEdge>(DefaultEdge.class));
        for (final IProcessingItem vertex : dependencyGraph.vertexSet())
        {
            closure.addVertex(vertex);
        }
        for (final IProcessingItem vertex : closure.vertexSet())
        {
            final List<IProcessingItem> prerequisites = Graphs.predecessorListOf(dependencyGraph, vertex);
            for (final IProcessingItem prerequisite : prerequisites)
            {
                // Edges are copied in the same prerequisite-to-item direction, so predecessors in
                // the closure are prerequisites and successors are dependees.
                closure.addEdge(prerequisite, vertex);
            }
        }
        // After closing, every item reachable from a vertex is its direct successor, so a single
        // predecessor or successor lookup returns the full transitive set.
        TransitiveClosure.INSTANCE.closeSimpleDirectedGraph(closure);

        final Map<String, Integer> inheritedPriorities = createInheritedPriority(closure);

        return new GraphBasedDependencyDefinition(dependencyGraph, closure, inheritedPriorities, warnings);
    }

    // for every element, the transitive prerequisites of every other element are searched for it in order to update
    // the priority, so the number of lookups is quadratic in the number of elements
    private static Map<String, Integer> createInheritedPriority(
            final SimpleDirectedGraph<IProcessingItem, DefaultEdge> closure)
    {
        final Map<String, Integer> map = Maps.newHashMap();
        final Set<IProcessingItem> items = closure.vertexSet();
        for (final IProcessingItem item : items)
        {
            // An item takes the lowest priority among itself and every item that transitively
            // depends on it, and lower means earlier, so prerequisites are pulled forward. With A
            // before B before C and priorities 5, 3 and 1, A and B both get 1 and C keeps 1.
            int prio = item.getPriority();
            for (final IProcessingItem other : closure.vertexSet())
            {
                final Collection<IProcessingItem> transitivePrerequisitesOther = Graphs.predecessorListOf(closure, other);
                if (transitivePrerequisitesOther.contains(item))
                {
                    // the item is a transitive prerequisite for another work item, so the priority is inferred from this
                    // information
                    prio = Math.min(prio, other.getPriority());
                }
            }
            map.put(item.getId(), prio);

        }
        return map;
    }
}
