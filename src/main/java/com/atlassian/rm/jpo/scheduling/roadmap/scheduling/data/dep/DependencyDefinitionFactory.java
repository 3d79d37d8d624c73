package com.atlassian.rm.jpo.scheduling.roadmap.scheduling.data.dep;

import com.atlassian.pocketknife.api.logging.Log;
import com.atlassian.rm.jpo.scheduling.roadmap.scheduling.data.annotation.AnnotatedResult;
import com.atlassian.rm.jpo.scheduling.roadmap.scheduling.data.annotation.DependencyIgnoredEpisodeWarning;
import com.atlassian.rm.jpo.scheduling.roadmap.scheduling.data.time.ITimePlan;
import com.atlassian.rm.jpo.scheduling.roadmap.scheduling.data.work.IProcessingItem;
import com.atlassian.rm.jpo.scheduling.util.RmSortableUtils;
import com.google.common.base.Preconditions;
import com.google.common.collect.Lists;
import com.google.common.collect.Sets;
import com.google.common.primitives.Ints;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Set;

import javax.annotation.concurrent.Immutable;

import org.jgrapht.Graphs;
import org.jgrapht.experimental.dag.DirectedAcyclicGraph;
import org.jgrapht.graph.DefaultEdge;
import org.jgrapht.graph.SimpleDirectedGraph;

/**
 * Creates scheduling dependency contraints based on the given dependency relations and their time plan dependent
 * interpretation.
 * <p/>
 * Furthermore it ignores cyclic dependencies based on the time plan.
 */
@Immutable
public class DependencyDefinitionFactory
{
    private static final Log LOGGER = Log.with(DependencyDefinitionFactory.class);

    /**
     * <p>Creates a dependency definition. The given dependency graph will be used for all interactions between
     * processing items.</p>
     * <p>Respects the time plan while defining the dependency contraints: The time plan may ignore
     * constraints if the dependencies are defined the wrong way.</p>
     * <p>The methods will be used in order to retrieve the stored information:</p>
     * <ul>
     * <li>{@link com.atlassian.rm.jpo.scheduling.roadmap.scheduling.data.dep.IDependencyDefinition
     *         #getTransitivePrerequisites(com.atlassian.rm.jpo.scheduling.roadmap.scheduling.data.work.IProcessingItem)} // NOSONAR
     *         retrieves all processing items a given item depends on (prerequisites)
     * </li>
     * <li>{@link IDependencyDefinition
     *         #getTransitiveDependents(com.atlassian.rm.jpo.scheduling.roadmap.scheduling.data.work.IProcessingItem)} // NOSONAR
     *         retrieves all processing items a given item is a prerequisite for (dependents)
     * </li>
     * </ul>
     *
     * @param dependencyGraph the dependency graph with all relations between items (prerequisites and dependents)
     * @param timePlan time time plan, which may terminate dependent items
     * @return the transitive dependencies between processing items, finalized by the time plan.
     */
    public AnnotatedResult<IDependencyDefinition> createInstance(
            DirectedAcyclicGraph<IProcessingItem, DefaultEdge> dependencyGraph, ITimePlan timePlan)
    {
        Preconditions.checkNotNull(dependencyGraph);
        Preconditions.checkNotNull(timePlan);

        LOGGER.debug("create dependency definition");
        AnnotatedResult.Builder<IDependencyDefinition> depencyDefinition = new AnnotatedResult.Builder<>();
        // Ignored edges are computed before any removal so that the warnings and the removal use
        // the same set.
        Set<DefaultEdge> ignoredEdges = getIgnoredEdges(dependencyGraph, timePlan);
        for (DefaultEdge ignoredEdge : ignoredEdges)
        {
            LOGGER.debug("add warning for ignored dependency: %s", dependencyGraph.getEdgeTarget(ignoredEdge));
            // One warning is raised per ignored edge and is keyed by the edge target, so a
            // dependent with several ignored prerequisites gets several warnings.
            depencyDefinition.addWarning(new DependencyIgnoredEpisodeWarning(
                    dependencyGraph.getEdgeTarget(ignoredEdge).getId()));
        }
        // The caller's graph is modified in place: ignored edges are removed from it, and the same
        // graph object backs the returned definition.
        dependencyGraph.removeAllEdges(ignoredEdges);
        AnnotatedResult<IDependencyDefinition> result = depencyDefinition.build(new GraphBasedDependencyDefinition(dependencyGraph));
        LOGGER.debug("created dependency definition: %s", result);
        return result;
    }

    private static Set<DefaultEdge> getIgnoredEdges(
            DirectedAcyclicGraph<IProcessingItem, DefaultEdge> schedulingDependencyGraph, ITimePlan timePlan)
    {
        LOGGER.debug("find causal dependencies to be ignored");
        // Items with fewer incoming dependencies come first, so their edges are tried before those
        // of heavily constrained items. When two dependencies conflict, this order decides which
        // one survives.
        List<IProcessingItem> sortedItems = sortProcessingItems(schedulingDependencyGraph);
        // The check graph starts with only release-order edges. Dependency edges are then added
        // one at a time, and any edge that would close a cycle is dropped.
        DirectedAcyclicGraph<IProcessingItem, DefaultEdge> timePlanAndDependenciesGraph = createTimePlanBasedDependencyGraph(
                schedulingDependencyGraph, timePlan, sortedItems);

        Set<DefaultEdge> ignoredEdges = Sets.newHashSet();

        for (IProcessingItem item : sortedItems)
        {
            for (DefaultEdge edge : schedulingDependencyGraph.incomingEdgesOf(item))
            {
                try
                {
                    // addDagEdge throws CycleFoundException instead of inserting an edge that
                    // would make a cycle. The edge that was refused is the one reported as
                    // ignored.
                    timePlanAndDependenciesGraph.addDagEdge(schedulingDependencyGraph.getEdgeSource(edge),
                            schedulingDependencyGraph.getEdgeTarget(edge));
                }
                catch (DirectedAcyclicGraph.CycleFoundException e)
                {
                    LOGGER.debug("edge is ignored because of cyclic dependency: %s", edge);
                    ignoredEdges.add(edge);
                }
            }
        }
        return ignoredEdges;
    }

    private static DirectedAcyclicGraph<IProcessingItem, DefaultEdge> createTimePlanBasedDependencyGraph(
            SimpleDirectedGraph<IProcessingItem, DefaultEdge> schedulingDependencyGraph, ITimePlan timePlan,
            List<IProcessingItem> sortedItems)
    {
        DirectedAcyclicGraph<IProcessingItem, DefaultEdge> timePlanAndDependenciesGraph = new DirectedAcyclicGraph<>(
                DefaultEdge.class);
        Graphs.addAllVertices(timePlanAndDependenciesGraph, schedulingDependencyGraph.vertexSet());

        // This compares every ordered pair, so it is quadratic in the number of items. Only pairs
        // where both items have a fixed episode add an edge.
        for (IProcessingItem item1 : sortedItems)
        {
            for (IProcessingItem item2 : sortedItems)
            {
                if (isStrictlyReleasedBefore(item1, item2, timePlan))
                {
                    try
                    {
                        timePlanAndDependenciesGraph.addDagEdge(item1, item2);
                    }
                    catch (DirectedAcyclicGraph.CycleFoundException e)
                    {
                        // Release-order edges alone are expected to be acyclic. A cycle here comes
                        // from the time plan itself, so it fails the whole call and is not
                        // ignored.
                        LOGGER.error("found cyclic dependencies in releases");
                        throw new IllegalArgumentException(e);
                    }
                }
            }
        }
        return timePlanAndDependenciesGraph;
    }

    private static List<IProcessingItem> sortProcessingItems(
            final SimpleDirectedGraph<IProcessingItem, DefaultEdge> schedulingDependencyGraph)
    {
        List<IProcessingItem> sortedItems = Lists.newArrayList(schedulingDependencyGraph.vertexSet());
        Collections.sort(sortedItems, new Comparator<IProcessingItem>()
        {
            @Override
            public int compare(IProcessingItem o1, IProcessingItem o2)
            {
                // The primary sort key is in-degree ascending. Ties are broken by the sortable
                // comparator so the order, and therefore the set of ignored edges, is
                // deterministic.
                int inDegreeValue = Ints.compare(schedulingDependencyGraph.inDegreeOf(o1),
                        schedulingDependencyGraph.inDegreeOf(o2));
                if (inDegreeValue != 0)
                {
                    return inDegreeValue;
                }
                return RmSortableUtils.COMPARATOR.compare(o1, o2);
            }
        });
        return sortedItems;
    }

    private static boolean isStrictlyReleasedBefore(IProcessingItem item1, IProcessingItem item2, ITimePlan timePlan)
    {
        // An item without a fixed episode has no release ordering against any other item, so it
        // gets no edges here.
        String fixedEpisode1 = item1.getFixedEpisodeId().orNull();
        if (fixedEpisode1 == null)
        {
            return false;
        }
        String fixedEpisode2 = item2.getFixedEpisodeId().orNull();
        if (fixedEpisode2 == null)
        {
            return false;
        }
        return timePlan.isEpisodeStrictlyBefore(fixedEpisode1, fixedEpisode2);
    }
}
