/*
 * Declares two lookups of project ids: one for many issue sources and one for a single source.
 * Each takes an optional scenario and a flag that says whether permissions are ignored.
 */
package com.atlassian.rm.jpo.issueloading;

import com.atlassian.rm.jpo.basics.issuesource.IssueSourceDescription;
import com.atlassian.rm.jpo.basics.scenario.Scenario;
import com.google.common.base.Optional;

import java.util.Set;

/**
 * The projects that issue sources, and a scenario's issues, reach.
 */
public interface IssueSourceProjectAnalysisService
{
    Set<Long> getProjectIds(Optional<Scenario> scenario, Iterable<? extends IssueSourceDescription> issueSources, boolean ignorePermissions)
            throws Exception;

    Set<Long> getProjectIds(Optional<Scenario> scenario, IssueSourceDescription issueSource, boolean ignorePermissions) throws Exception;
}
