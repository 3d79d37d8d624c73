/*
 * Version proxy for IssueService that also serves as a Supplier of it, plus an instrumentation
 * bridge lookup by listener name.
 */
package com.atlassian.rm.jpo.issueloading;

import com.atlassian.rm.common.bridges.api.VersionProxy;
import com.google.common.base.Optional;

import java.util.function.Supplier;

public interface IssueServiceProxy extends VersionProxy<IssueService>, Supplier<IssueService>
{
    Optional<IssueService> getBridgeForInstrumentation(String listenerName);
}
