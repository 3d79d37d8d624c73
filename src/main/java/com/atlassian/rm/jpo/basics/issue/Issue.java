package com.atlassian.rm.jpo.basics.issue;

import com.atlassian.rm.jpo.basics.scenario.ScenariofiableItem;

/**
 * An issue as a plan loads it: its values with the scenario's changes applied, and the values they replaced.
 */
public interface Issue extends ScenariofiableItem
{
}
