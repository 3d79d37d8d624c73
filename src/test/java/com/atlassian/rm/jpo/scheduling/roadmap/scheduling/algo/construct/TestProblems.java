/*
 * Builds small roadmap problems for the scheduler tests and finds item schedules in their results.
 * A test starts a builder with backlog(), adds indexed items with item(), then calls problem().
 * problem() runs the generator with one group holding two resources, then rebuilds the backlog
 * around a JGraphT DAG of the requested dependencies. withItems() copies a problem's graph and
 * adds items that have no edges. Both wrap their graph in GraphBasedDependencyDefinition behind
 * the private backlog(), so the graph is where the backlog's item sets come from. scheduleOf()
 * looks one item up by id in a computed schedule.
 */
package com.atlassian.rm.jpo.scheduling.roadmap.scheduling.algo.construct;

import com.atlassian.rm.jpo.scheduling.roadmap.scheduling.data.annotation.IScheduleViolation;
import com.atlassian.rm.jpo.scheduling.roadmap.scheduling.data.annotation.IScheduleWarning;
import com.atlassian.rm.jpo.scheduling.roadmap.scheduling.data.dep.GraphBasedDependencyDefinition;
import com.atlassian.rm.jpo.scheduling.roadmap.scheduling.data.dep.IDependencyDefinition;
import com.atlassian.rm.jpo.scheduling.roadmap.scheduling.data.problem.IRoadmapProblem;
import com.atlassian.rm.jpo.scheduling.roadmap.scheduling.data.problem.RoadmapProblem;
import com.atlassian.rm.jpo.scheduling.roadmap.scheduling.data.solution.IEpisodeSchedule;
import com.atlassian.rm.jpo.scheduling.roadmap.scheduling.data.solution.IItemSchedule;
import com.atlassian.rm.jpo.scheduling.roadmap.scheduling.data.solution.IRoadmapSchedule;
import com.atlassian.rm.jpo.scheduling.roadmap.scheduling.data.work.IBacklog;
import com.atlassian.rm.jpo.scheduling.roadmap.scheduling.data.work.IProcessingItem;
import com.atlassian.rm.jpo.scheduling.roadmap.scheduling.data.work.IUnstructuredItem;
import com.atlassian.rm.jpo.scheduling.roadmap.scheduling.data.work.ProcessingItems;
import com.atlassian.rm.jpo.scheduling.util.RmIdentifiableUtils;
import com.atlassian.rm.jpo.schedulingx.generate.BacklogDescriptionItemType;
import com.atlassian.rm.jpo.schedulingx.generate.DefaultBacklogDescription;
import com.atlassian.rm.jpo.schedulingx.generate.DefaultGroupsDescription;
import com.atlassian.rm.jpo.schedulingx.generate.DefaultRoadmapProblemDescription;
import com.atlassian.rm.jpo.schedulingx.generate.DefaultRoadmapProblemGenerator;
import com.atlassian.rm.jpo.schedulingx.generate.DummyProcessingDefinition;
import com.atlassian.rm.jpo.schedulingx.generate.GroupsDescriptionGroupType;
import com.google.common.collect.Sets;

import java.util.Collections;
import java.util.Map;
import java.util.Set;

import org.jgrapht.experimental.dag.DirectedAcyclicGraph;
import org.jgrapht.graph.DefaultEdge;

/**
 * Small roadmap problems for the scheduler tests: one team of two resources with 40 hours a week,
 * items described by index as in the experiments' generators, and dependencies between them.
 */
final class TestProblems
{
    private TestProblems()
    {
    }

    /**
     * Each call returns a new builder, so tests never share item lists.
     */
    static DefaultBacklogDescription.Builder backlog()
    {
        return new DefaultBacklogDescription.Builder();
    }

    /**
     * The generated problem with the given dependencies, each as {prerequisite index, dependent
     * index}.
     */
    static IRoadmapProblem problem(final DefaultBacklogDescription.Builder backlog, final GroupsDescriptionGroupType groupType,
            final int[]... dependencies) throws DirectedAcyclicGraph.CycleFoundException
    {
        // Group 0 gets the requested type and two resources, indices 0 and 1, each given 40f.
        final DefaultGroupsDescription groups = new DefaultGroupsDescription.Builder().addGroup(0, groupType)
                .addResource(0, 0, 40f).addResource(1, 0, 40f).build();
        final IRoadmapProblem generated = new DefaultRoadmapProblemGenerator().generate(new DefaultRoadmapProblemDescription.Builder()
                .withBacklogDescription(backlog.build()).withGroupsDescription(groups).build());
        final Set<IProcessingItem> items = generated.getBacklog().getProcessingItems();
        // Dependencies are given by item index and looked up here by String.valueOf(index), so {1,
        // 2} reaches the items stored under ids "1" and "2".
        final Map<String, IProcessingItem> byId = RmIdentifiableUtils.createIdMap(items);
        // Every generated item is added as a vertex before any edge, because addDagEdge needs both
        // ends already in the graph.
        final DirectedAcyclicGraph<IProcessingItem, DefaultEdge> graph = new DirectedAcyclicGraph<IProcessingItem, DefaultEdge>(DefaultEdge.class);
        for (final IProcessingItem item : items)
        {
            graph.addVertex(item);
        }
        for (final int[] dependency : dependencies)
        {
            // addDagEdge throws CycleFoundException when an edge would close a loop, e.g. {1, 2}
            // followed by {2, 1}; the exception is passed on to the caller.
            graph.addDagEdge(byId.get(String.valueOf(dependency[0])), byId.get(String.valueOf(dependency[1])));
        }
        // The generated resource groups, time plan and statistics are kept, but the backlog
        // becomes the graph-backed one and the processing definition becomes a
        // DummyProcessingDefinition.
        return new RoadmapProblem(backlog(new GraphBasedDependencyDefinition(graph)), generated.getResourceGroups(), generated.getTimePlan(),
                new DummyProcessingDefinition(), generated.getRoadmapStatistics());
    }

    /**
     * The problem with further items that depend on nothing.
     */
    static IRoadmapProblem withItems(final IRoadmapProblem problem, final IProcessingItem... items)
    {
        // A new graph is built instead of changing the old one; the union makes the vertices the
        // old items plus the added ones, with duplicates collapsed.
        final DirectedAcyclicGraph<IProcessingItem, DefaultEdge> graph = new DirectedAcyclicGraph<IProcessingItem, DefaultEdge>(DefaultEdge.class);
        for (final IProcessingItem item : Sets.union(problem.getBacklog().getProcessingItems(), Sets.newHashSet(items)))
        {
            graph.addVertex(item);
        }
        for (final IProcessingItem item : problem.getBacklog().getProcessingItems())
        {
            // Each direct dependee becomes an edge item -> dependee, the same direction as
            // {prerequisite, dependent} in problem(). Plain addEdge is used because the edges come
            // from an existing definition, and the added items get no edges.
            for (final IProcessingItem dependent : problem.getBacklog().getDependencyDefinition().getDirectDependees(item))
            {
                graph.addEdge(item, dependent);
            }
        }
        // Unlike problem(), this keeps the problem's own processing definition.
        return new RoadmapProblem(backlog(new GraphBasedDependencyDefinition(graph)), problem.getResourceGroups(), problem.getTimePlan(),
                problem.getProcessingDefinition(), problem.getRoadmapStatistics());
    }

    static DefaultBacklogDescription.Builder item(final DefaultBacklogDescription.Builder backlog, final int index,
            final BacklogDescriptionItemType type, final float estimate)
    {
        // The estimate is set under the same index that adds the item, so the item and its
        // estimate always stay paired.
        return backlog.addItem(index, type).setEstimate(index, estimate);
    }

    /**
     * Searches the activity-set and unstructured-item schedules of every episode and returns the
     * first one whose id equals itemId. If none matches, it throws AssertionError, so a missing
     * item fails the test instead of returning null.
     */
    static IItemSchedule scheduleOf(final IRoadmapSchedule schedule, final String itemId)
    {
        for (final IEpisodeSchedule episodeSchedule : schedule.getEpisodeSchedules())
        {
            for (final IItemSchedule itemSchedule : Sets.union(episodeSchedule.getActivitySetSchedules(),
                    episodeSchedule.getUnstructuredItemSchedules()))
            {
                if (itemSchedule.getId().equals(itemId))
                {
                    return itemSchedule;
                }
            }
        }
        throw new AssertionError("no schedule for item " + itemId);
    }

    /**
     * Answers every call from the dependency definition, so the processing and unstructured items
     * always match the graph. Strict episode assignments, violations and warnings are always
     * empty.
     */
    private static IBacklog backlog(final IDependencyDefinition dependencies)
    {
        return new IBacklog()
        {
            @Override
            public IDependencyDefinition getDependencyDefinition()
            {
                return dependencies;
            }

            @Override
            public Set<IProcessingItem> getProcessingItems()
            {
                return dependencies.getProcessingItems();
            }

            @Override
            public Set<IUnstructuredItem> getUnstructuredItems()
            {
                return ProcessingItems.getUnstructuredItems(dependencies.getProcessingItems());
            }

            @Override
            public Set<IProcessingItem> getItemsWithStrictEpisodeAssignment()
            {
                return Collections.emptySet();
            }

            @Override
            public Set<IScheduleViolation> getViolations()
            {
                return Collections.emptySet();
            }

            @Override
            public Set<IScheduleWarning> getWarnings()
            {
                return Collections.emptySet();
            }
        };
    }
}
