package com.atlassian.jpo.scenario;

import org.springframework.stereotype.Component;

/**
 * The plans' scenarios (table SCENARIO: a scenario's id and its plan). The issue loading reads a scenario's changes
 * through its own queries, so no method here reads the table yet.
 */
@Component("com.atlassian.jpo.scenario.ScenarioPersistence")
public class ScenarioPersistence
{
}
