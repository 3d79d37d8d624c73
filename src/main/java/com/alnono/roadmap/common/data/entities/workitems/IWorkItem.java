/*
 * Declares a plan's work item as its ids, text, release, table assignments and sub-items. Impl
 * keeps each of these in a final field and returns it unchanged. Children are themselves
 * IWorkItems, so an item is the root of a tree that a reader walks through getChildren.
 * PortfolioWorkItemPersistence builds such trees depth-first.
 */
package com.alnono.roadmap.common.data.entities.workitems;

import java.util.List;
import java.util.Set;

/**
 * A work item of a plan, with its sub-items (children).
 */
public interface IWorkItem
{
    String getId();

    /**
     * Held as text, even though the stored column is read back with getString from a numeric key.
     */
    String getPlanId();

    String getTitle();

    String getDetails();

    /**
     * The release the item is planned for, or null.
     */
    String getReleaseId();

    /**
     * The ids of the resources the item is assigned to in the plan's table.
     */
    Set<String> getResources();

    /**
     * Direct sub-items only; an item loaded by PortfolioWorkItemPersistence that has none gets an
     * empty list, not null.
     */
    List<IWorkItem> getChildren();

    class Impl implements IWorkItem
    {
        private final String id;
        private final String planId;
        private final String title;
        private final String details;
        private final String releaseId;
        private final Set<String> resources;
        private final List<IWorkItem> children;

        public Impl(final String id, final String planId, final String title, final String details, final String releaseId,
                final Set<String> resources, final List<IWorkItem> children)
        {
            this.id = id;
            this.planId = planId;
            this.title = title;
            this.details = details;
            this.releaseId = releaseId;
            // The set and the list are stored without copying, so changes made to them after
            // construction are visible through the getters.
            this.resources = resources;
            this.children = children;
        }

        @Override
        public String getId()
        {
            return id;
        }

        @Override
        public String getPlanId()
        {
            return planId;
        }

        @Override
        public String getTitle()
        {
            return title;
        }

        @Override
        public String getDetails()
        {
            return details;
        }

        @Override
        public String getReleaseId()
        {
            return releaseId;
        }

        @Override
        public Set<String> getResources()
        {
            return resources;
        }

        @Override
        public List<IWorkItem> getChildren()
        {
            return children;
        }
    }
}
