package com.atlassian.rm.jpo.basics.scenario;

/**
 * An item that a scenario can change, known by its key: an issue's id as text, or a key of the scenario's own.
 */
public interface ScenariofiableItem
{
    /**
     * The key is text in both cases, so the issue with id 10 has the key "10".
     */
    String getItemKey();
}
