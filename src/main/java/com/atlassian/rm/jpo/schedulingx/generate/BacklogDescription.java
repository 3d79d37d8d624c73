package com.atlassian.rm.jpo.schedulingx.generate;

import com.google.common.base.Optional;

import java.util.Set;

/**
 * Interface of a description of an initial roadmap backlog.
 * Used together with {@link BacklogGenerator}.
 *
 * BacklogDescription represents an initial mapping:
 *     Backlog.Item -> Description,
 * encoding backlog items, their types, information about estimates, assigned episodes and parent/sub-task structures.
 *
 * Through it we can programmatically initialize backlogs that allow to specify/generate the initial conditions for testing
 * certain aspects of a roadmap scheduling.
 *
 * All functions in this interface maps implicitly an Integer argument, in interval (0,1,2,...,getItemCount()-1) to
 * the corresponding item's descriptions. The value of getItemCount states the number of items.
 */
public interface BacklogDescription
{
    /**
     * total count of items. Valid indexes range from [0,1,..,getItemCount()-1].
     * @return total number of items
     */
    int getItemCount();

    /**
     * Every backlog item has
     *  - a type (UnstructuredItem or StructuredItem or SubStructuredItem)
     *  - an optional assigned episode
     *  - an optional estimate
     * @param itemIndex logical item id
     * @return type of item
     */
    BacklogDescriptionItemType getType(int itemIndex);

    /**
     * Optional assigned episode
     * @param itemIndex logical item id
     * @return optional assigned episode
     */
    Optional<Integer> getAssignedEpisode(int itemIndex);

    /**
     * Optional estimate (Implicitly all items that can have an estimate, also have a demand for a single resource type)
     * @param itemIndex logical item id
     * @return optional estimate
     */
    Optional<Float> getEstimate(int itemIndex);

    /**
     * Optional parent of item, which restricts the item to be assigned in the same episode of its parent.
     * Only items of type SubStructuredItem have a parent.
     * @param itemIndex logical item id
     * @return optional parent item
     */
    Optional<Integer> getParentForItem(int itemIndex);

    /**
     * The inverse mapping of getParentForItem.
     * @param itemIndex parent's logical item id
     * @return set of logical item id's of SubStructuredItems, or the empty set
     */
    Set<Integer> getSubTaskIndicesForParent(int itemIndex);
}
