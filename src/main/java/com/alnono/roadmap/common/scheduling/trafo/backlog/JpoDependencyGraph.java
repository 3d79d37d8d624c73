/*
 * Indexes the plan's work items by id and their children by parent id, then checks the dependency
 * order for cycles once, at creation; neither map changes afterwards. create is the only way in:
 * it fills both maps and turns each prerequisite link into edges from every member of the
 * prerequisite's family to every member of the dependent's family. The package-level lookups reuse
 * the same two maps to walk up through parents and down through children.
 */
package com.alnono.roadmap.common.scheduling.trafo.backlog;

import com.alnono.roadmap.common.data.entities.workitems.SchedulingWorkItem;
import com.atlassian.rm.jpo.scheduling.util.graph.CyclesDetectedException;
import com.google.common.collect.ArrayListMultimap;
import com.google.common.collect.ListMultimap;
import com.google.common.collect.Maps;
import com.google.common.collect.Sets;

import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.annotation.concurrent.Immutable;

import org.jgrapht.alg.CycleDetector;
import org.jgrapht.graph.DefaultDirectedGraph;
import org.jgrapht.graph.DefaultEdge;

/**
 * A plan's work items as a hierarchy (parents and children) with their dependencies: an item depends on its own
 * prerequisites and on those of its ancestors, and a prerequisite means all of its family (it and its
 * descendants). Ids of items the plan does not have are left out.
 */
@Immutable
public class JpoDependencyGraph
{
    /**
     * Work items by id in input order; a repeated id keeps its first position but holds the last
     * item.
     */
    private final Map<String, SchedulingWorkItem> items;
    /**
     * Children by parent id; only parents present in the items get entries, so an item is a leaf
     * when its id has no key here.
     */
    private final ListMultimap<String, SchedulingWorkItem> children;

    private JpoDependencyGraph(final Map<String, SchedulingWorkItem> items, final ListMultimap<String, SchedulingWorkItem> children)
    {
        this.items = items;
        this.children = children;
    }

    Set<SchedulingWorkItem> getSelfAndInheritedPrerequisites(final SchedulingWorkItem item)
    {
        final Set<SchedulingWorkItem> prerequisites = Sets.newHashSet();
        // Walks from the item up through its parents and stops at a null parent id or at a parent
        // the plan doesn't have.
        for (SchedulingWorkItem current = item; current != null; current = current.getParentId() == null ? null : items.get(current.getParentId()))
        {
            for (final String prerequisiteId : current.getPrerequisiteIds())
            {
                if (items.containsKey(prerequisiteId))
                {
                    // A set, so a prerequisite shared by an item and one of its ancestors is
                    // counted once.
                    prerequisites.add(items.get(prerequisiteId));
                }
            }
        }
        return prerequisites;
    }

    /**
     * The item itself is included when it has no children.
     */
    Set<SchedulingWorkItem> getLeafChildrenOfFamilyOf(final SchedulingWorkItem item)
    {
        final Set<SchedulingWorkItem> leaves = Sets.newHashSet();
        for (final SchedulingWorkItem member : getFamily(item))
        {
            if (!children.containsKey(member.getId()))
            {
                leaves.add(member);
            }
        }
        return leaves;
    }

    /**
     * The items without children.
     */
    public Set<SchedulingWorkItem> getLeaves()
    {
        final Set<SchedulingWorkItem> leaves = Sets.newLinkedHashSet();
        for (final SchedulingWorkItem item : items.values())
        {
            if (!children.containsKey(item.getId()))
            {
                leaves.add(item);
            }
        }
        return leaves;
    }

    /**
     * Recurses through the children; the result always contains the item itself.
     */
    private Set<SchedulingWorkItem> getFamily(final SchedulingWorkItem item)
    {
        final Set<SchedulingWorkItem> family = Sets.newHashSet(item);
        for (final SchedulingWorkItem child : children.get(item.getId()))
        {
            family.addAll(getFamily(child));
        }
        return family;
    }

    /**
     * Fails when a family would have to be done before itself, directly or through other items.
     */
    public static JpoDependencyGraph create(final List<SchedulingWorkItem> workItems) throws CyclesDetectedException
    {
        final Map<String, SchedulingWorkItem> items = Maps.newLinkedHashMap();
        final ListMultimap<String, SchedulingWorkItem> children = ArrayListMultimap.create();
        for (final SchedulingWorkItem item : workItems)
        {
            items.put(item.getId(), item);
        }
        for (final SchedulingWorkItem item : workItems)
        {
            if (item.getParentId() != null && items.containsKey(item.getParentId()))
            {
                children.put(item.getParentId(), item);
            }
        }
        final JpoDependencyGraph graph = new JpoDependencyGraph(items, children);
        // Vertices are item ids; an edge from a to b means a must come before b.
        final DefaultDirectedGraph<String, DefaultEdge> order = new DefaultDirectedGraph<String, DefaultEdge>(DefaultEdge.class);
        for (final String id : items.keySet())
        {
            order.addVertex(id);
        }
        for (final SchedulingWorkItem item : workItems)
        {
            for (final String prerequisiteId : item.getPrerequisiteIds())
            {
                if (items.containsKey(prerequisiteId))
                {
                    // Example: if B depends on A, and A has child A1 and B has child B1, edges run
                    // from A and A1 to both B and B1.
                    for (final SchedulingWorkItem before : graph.getFamily(items.get(prerequisiteId)))
                    {
                        for (final SchedulingWorkItem after : graph.getFamily(item))
                        {
                            // Families overlap, so a parent that depends on its own child gets an
                            // edge from the child to itself.
                            order.addEdge(before.getId(), after.getId());
                        }
                    }
                }
            }
        }
        // findCycles returns the ids of the vertices on cycles, and the exception carries all of
        // them.
        final Set<String> cycles = new CycleDetector<String, DefaultEdge>(order).findCycles();
        if (!cycles.isEmpty())
        {
            throw new CyclesDetectedException(cycles);
        }
        return graph;
    }
}
