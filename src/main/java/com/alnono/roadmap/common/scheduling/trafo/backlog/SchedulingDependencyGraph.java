/*
 * Builds the dependency graph between schedulable processing items from a structure of work items,
 * with each edge running from a prerequisite to its dependent. createInstance first links each
 * item to the nearest schedulable leaf items found by searching back through inherited
 * prerequisites. It then removes edges so that no item fixed to an earlier episode depends,
 * directly or through others, on an item fixed to a later one, recording a warning for each
 * removed edge. From the pruned graph it derives a transitive closure, which the transitive
 * queries use. It also derives each item's inherited priority, the lowest priority number among
 * the item and everything that transitively depends on it.
 */
package com.alnono.roadmap.common.scheduling.trafo.backlog;

import com.google.common.base.Predicate;
import com.google.common.collect.BiMap;
import com.google.common.collect.Maps;
import com.google.common.collect.Sets;
import com.alnono.roadmap.common.data.entities.workitems.SchedulingWorkItem;
import com.atlassian.rm.jpo.scheduling.roadmap.scheduling.data.dep.IDependencyDefinition;
import com.atlassian.rm.jpo.scheduling.roadmap.scheduling.data.annotation.IScheduleWarning;
import com.atlassian.rm.jpo.scheduling.roadmap.scheduling.data.annotation.DependencyIgnoredEpisodeWarning;
import com.atlassian.rm.jpo.scheduling.roadmap.scheduling.data.time.ITimePlan;
import com.atlassian.rm.jpo.scheduling.roadmap.scheduling.data.work.IProcessingItem;

import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Stack;

import javax.annotation.Nullable;

import org.jgrapht.DirectedGraph;
import org.jgrapht.Graphs;
import org.jgrapht.alg.DijkstraShortestPath;
import org.jgrapht.alg.TransitiveClosure;
import org.jgrapht.graph.ClassBasedEdgeFactory;
import org.jgrapht.graph.DefaultEdge;
import org.jgrapht.graph.SimpleDirectedGraph;

class SchedulingDependencyGraph implements IDependencyDefinition {

    /**
     * Direct edges only, already pruned; its vertices are the keys of the mapping passed to
     * createInstance.
     */
    private final DirectedGraph<IProcessingItem, DefaultEdge> dependencyGraph;
    /**
     * Has an edge from each item to every item it reaches in dependencyGraph, so its predecessors
     * are all transitive prerequisites.
     */
    private final SimpleDirectedGraph<IProcessingItem, DefaultEdge> transitiveClosure;
    /**
     * Keyed by item id, so getInheritedPriority returns null for an item whose id is not in the
     * map.
     */
    private final Map<String, Integer> inheritedPriorities;
    private final Set<IScheduleWarning> warnings;

    private SchedulingDependencyGraph(DirectedGraph<IProcessingItem, DefaultEdge> dependencyGraph,
                                      SimpleDirectedGraph<IProcessingItem, DefaultEdge> transitiveClosure,
                                      Map<String, Integer> inheritedPriorities,
                                      Set<IScheduleWarning> warnings) {
        this.dependencyGraph = dependencyGraph;
        this.transitiveClosure = transitiveClosure;
        this.inheritedPriorities = inheritedPriorities;

        this.warnings = warnings;
    }

    @Override
    public Set<IProcessingItem> getProcessingItems() {
        return dependencyGraph.vertexSet();
    }

    @Override
    public Set<IProcessingItem> getTransitivePrerequisites(IProcessingItem item) {
        return Sets.newHashSet(Graphs.predecessorListOf(transitiveClosure, item));
    }

    @Override
    public Set<IProcessingItem> getTransitiveDependents(IProcessingItem item) {
        return Sets.newHashSet(Graphs.successorListOf(transitiveClosure, item));
    }

    @Override
    public Set<IProcessingItem> getDirectDependees(IProcessingItem item) {
        // Successors in the direct graph, meaning the items that depend on this one with no item
        // in between.
        return Sets.newHashSet(Graphs.successorListOf(dependencyGraph, item));
    }

    @Override
    public Set<IProcessingItem> getDirectPrerequisites(IProcessingItem item) {
        return Sets.newHashSet(Graphs.predecessorListOf(dependencyGraph, item));
    }

    public Integer getInheritedPriority(IProcessingItem item) {
        return inheritedPriorities.get(item.getId());
    }

    public Set<IScheduleWarning> getWarnings() {
        return warnings;
    }

    public static SchedulingDependencyGraph createInstance(JpoDependencyGraph jpoStructure,
                                                           BiMap<IProcessingItem, SchedulingWorkItem> mapping,
                                                           ITimePlan timePlan) {

        SimpleDirectedGraph<IProcessingItem, DefaultEdge> schedulingDependencyGraph = new SimpleDirectedGraph<IProcessingItem, DefaultEdge>(new ClassBasedEdgeFactory(DefaultEdge.class));

        // Every mapped item becomes a vertex first, so the edge additions below find both ends
        // already present.
        for (IProcessingItem vertex : mapping.keySet()) {
            schedulingDependencyGraph.addVertex(vertex);
        }

        Set<IScheduleWarning> warnings = Sets.newHashSet();

        for (IProcessingItem processingItem : mapping.keySet()) {
            Set<SchedulingWorkItem> visited = Sets.<SchedulingWorkItem>newHashSet();
            Stack<SchedulingWorkItem> stack = new Stack<SchedulingWorkItem>();
            // The search starts from the work item mapped to this processing item together with
            // its inherited prerequisites in the work item structure.
            Set<SchedulingWorkItem> causalRequirements = jpoStructure.getSelfAndInheritedPrerequisites(mapping.get(processingItem));
            stack.addAll(causalRequirements);

            while (!stack.isEmpty()) {
                SchedulingWorkItem nextItem = stack.pop();
                // Items are marked visited when popped, and only items pushed after an empty
                // result are checked against this set.
                visited.add(nextItem);
                Set<SchedulingWorkItem> leafNodes = jpoStructure.getLeafChildrenOfFamilyOf(nextItem);
                Set<IProcessingItem> prerequisiteItems = getSchedulableLeafNodes(leafNodes, mapping);
                // A work item whose family has no schedulable leaf is looked through: its own
                // prerequisites are searched instead, so a chain of unscheduled work items still
                // links the scheduled items on either side.
                if (prerequisiteItems.isEmpty()) {
                    Set<SchedulingWorkItem> nextItems = jpoStructure.getSelfAndInheritedPrerequisites(nextItem);
                    stack.addAll(Sets.difference(nextItems, visited));
                } else {
                    for (IProcessingItem prerequisiteItem : prerequisiteItems) {
                        // SimpleDirectedGraph keeps at most one edge per ordered pair, so reaching
                        // the same prerequisite twice adds no second edge.
                        schedulingDependencyGraph.addEdge(prerequisiteItem, processingItem);
                    }
                }
            }
        }

        // now we need to ensure that no strictly assigned item is prerequisite for a strictly assigned item with an earlier strict assignment
        for (IProcessingItem processingItem : schedulingDependencyGraph.vertexSet()) {
            // Every ordered pair of distinct items is checked, and a shortest-path search runs for
            // each pair whose fixed episodes are in strict order.
            for (IProcessingItem prerequisiteItem : schedulingDependencyGraph.vertexSet()) {
                if (processingItem.equals(prerequisiteItem)) {
                    continue;
                }
                // True only when both items have a fixed episode and processingItem's episode lies
                // strictly before prerequisiteItem's.
                if (isStrictlyReleasedBefore(processingItem, prerequisiteItem, timePlan)) {
                    DijkstraShortestPath<IProcessingItem, DefaultEdge> dijkstra = new DijkstraShortestPath<IProcessingItem, DefaultEdge>(schedulingDependencyGraph, prerequisiteItem, processingItem);
                    List<DefaultEdge> pathEdgeList = dijkstra.getPathEdgeList();
                    // getPathEdgeList is null once no path is left. Each round removes the last
                    // edge of the current shortest path, the edge entering processingItem, and
                    // searches again. Example: A is fixed to episode 1 and B to episode 2, with
                    // edges B to C and C to A. The pair (A, B) removes C to A, the next search
                    // finds no path, and one warning for A is added.
                    while (pathEdgeList != null) {
                        schedulingDependencyGraph.removeEdge(pathEdgeList.get(pathEdgeList.size() - 1));
                        dijkstra = new DijkstraShortestPath<IProcessingItem, DefaultEdge>(schedulingDependencyGraph, prerequisiteItem, processingItem);
                        pathEdgeList = dijkstra.getPathEdgeList();
                        // One warning is added per removed edge.
                        warnings.add(new DependencyIgnoredEpisodeWarning(processingItem.getId()));
                    }
                }
            }
        }


        // The closure is built after pruning, so removed edges do not come back as transitive
        // ones.
        SimpleDirectedGraph<IProcessingItem, DefaultEdge> closure = createTransitiveClosure(schedulingDependencyGraph);
        Map<String, Integer> inheritedPriorities = createInheritedPriority(closure);

        return new SchedulingDependencyGraph(schedulingDependencyGraph, closure, inheritedPriorities, warnings);
    }

    private static boolean isStrictlyReleasedBefore(IProcessingItem item1, IProcessingItem item2, ITimePlan timePlan) {
        // orNull turns an absent fixed episode into null, which ends the check with false.
        String fixedEpisode1 = item1.getFixedEpisodeId().orNull();
        if (fixedEpisode1 == null) {
            return false;
        }

        String fixedEpisode2 = item2.getFixedEpisodeId().orNull();
        if (fixedEpisode2 == null) {
            return false;
        }

        return timePlan.isEpisodeStrictlyBefore(fixedEpisode1, fixedEpisode2);
    }


    private static Set<IProcessingItem> getSchedulableLeafNodes(final Set<SchedulingWorkItem> leafNodes,
                                                                final BiMap<IProcessingItem, SchedulingWorkItem> mapping) {
        // Keeps the processing items whose mapped work item is one of the given leaves.
        // Sets.filter returns a view that is evaluated on each access, not a copy.
        return Sets.filter(mapping.keySet(), new Predicate<IProcessingItem>() {
            @Override
            public boolean apply(@Nullable IProcessingItem iProcessingItem) {
                return leafNodes.contains(mapping.get(iProcessingItem));
            }
        });
    }


    private static SimpleDirectedGraph<IProcessingItem, DefaultEdge> createTransitiveClosure(SimpleDirectedGraph<IProcessingItem, DefaultEdge> schedulingDependencyGraph) {
        // clone dependencyGraph
        SimpleDirectedGraph<IProcessingItem, DefaultEdge> closure = new SimpleDirectedGraph<IProcessingItem, DefaultEdge>(new ClassBasedEdgeFactory(DefaultEdge.class));

        for (IProcessingItem vertex : schedulingDependencyGraph.vertexSet()) {
            closure.addVertex(vertex);
        }

        for (IProcessingItem vertex : schedulingDependencyGraph.vertexSet()) {
            List<IProcessingItem> prerequisites = Graphs.predecessorListOf(schedulingDependencyGraph, vertex);
            for (IProcessingItem prerequisite : prerequisites) {
                closure.addEdge(prerequisite, vertex);
            }
        }

        // closeSimpleDirectedGraph adds, in place, an edge u to w wherever a path from u to w
        // exists. Working on a copy keeps dependencyGraph itself direct.
        TransitiveClosure.INSTANCE.closeSimpleDirectedGraph(closure);
        return closure;
    }

    private static Map<String, Integer> createInheritedPriority(SimpleDirectedGraph<IProcessingItem, DefaultEdge> closure) {
        Map<String, Integer> map = Maps.newHashMap();
        Set<IProcessingItem> items = closure.vertexSet();
        // Each item is compared against every vertex, taking the minimum over the priorities of
        // its transitive dependents. Example: A with priority 5 is a transitive prerequisite of B
        // with priority 2, so A inherits 2 and B keeps 2.
        for (IProcessingItem item : items) {
            int prio = item.getPriority();
            for (IProcessingItem other : closure.vertexSet()) {
                Collection<IProcessingItem> transitivePrerequisitesOther = Graphs.predecessorListOf(closure, other);
                if (transitivePrerequisitesOther.contains(item)) {
                    prio = Math.min(prio, other.getPriority());
                }
            }
            map.put(item.getId(), prio);
        }
        return map;
    }
}
