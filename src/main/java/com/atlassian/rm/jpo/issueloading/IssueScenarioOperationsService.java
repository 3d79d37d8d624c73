/*
 * Extends the listener contract with scenario reset and listener registration, which the service
 * proxy uses to subscribe itself.
 */
package com.atlassian.rm.jpo.issueloading;

import com.atlassian.rm.jpo.basics.scenario.Scenario;

public interface IssueScenarioOperationsService extends IssueScenarioOperationsServiceListener
{

    void resetScenario(Scenario scenario);

    void registerListener(IssueScenarioOperationsServiceListener listener);

}
