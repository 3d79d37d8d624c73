package com.atlassian.rm.jpo.basics.scenario;

/**
 * How a scenario changes an item: it adds an item that exists only in the scenario, updates an existing one, or
 * deletes one.
 */
public enum ScenarioType
{
    /**
     * An ADDED item exists only in the scenario, so its item key is one of the scenario's own.
     */
    ADDED,
    UPDATED,
    DELETED
}
