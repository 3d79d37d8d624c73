package com.atlassian.rm.jpo.scheduling.roadmap.scheduling.data;

/**
 * An element with a sort key that gives a fixed order, so that results do not depend on set
 * iteration order.
 */
public interface ISortable
{
    /**
     * Must stay the same for an element, or sorted results change between runs.
     */
    String getSortKey();
}
