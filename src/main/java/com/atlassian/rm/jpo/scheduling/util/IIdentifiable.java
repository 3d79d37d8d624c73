package com.atlassian.rm.jpo.scheduling.util;

/**
 * An element with a string id, unique among the elements of its kind.
 */
public interface IIdentifiable
{
    /**
     * Unique only within one kind, so ids of different kinds may coincide.
     */
    String getId();
}
