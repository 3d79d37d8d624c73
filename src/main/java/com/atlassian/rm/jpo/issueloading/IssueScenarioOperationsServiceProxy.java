/*
 * Version proxy for IssueScenarioOperationsService that also accepts registration of an
 * IssueScenarioOperationsServiceListener.
 */
package com.atlassian.rm.jpo.issueloading;

import com.atlassian.rm.common.bridges.api.VersionProxy;

public interface IssueScenarioOperationsServiceProxy extends VersionProxy<IssueScenarioOperationsService>
{
    void registerListener(IssueScenarioOperationsServiceListener issueScenarioOperationsServiceListener);
}
