package com.atlassian.rm.jpo.issueloading;

import com.atlassian.rm.jpo.basics.issue.IssueAnnotation;
import com.atlassian.rm.jpo.basics.issuesource.IssueSource;
import com.atlassian.rm.jpo.basics.scenario.Scenario;
import com.google.common.base.Optional;

import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Every query method declares Exception, so callers must handle failures from the underlying issue
 * loading.
 */
public interface IssueService
{
    /**
     * this methods delivers a set of issues in the given scenario. IssueQueryDataConfiguration configures, which JIRA entities (exclusively) are needed.
     *
     * It returns the set of required issues for the given scenario.
     */
    IssueServiceResponse getIssues(
            Scenario scenario,
            IssueQueryDataConfiguration issueQueryDataConfiguration,
            IssueQueryFilter issueQueryFilter,
            Optional<Map<String, List<IssueAnnotation>>> issueAnnotations
    )
            throws Exception;

    /**
     * Variant without issue annotations; otherwise the same query as the overload above.
     */
    IssueServiceResponse getIssues(
            Scenario scenario,
            IssueQueryDataConfiguration issueQueryDataConfiguration,
            IssueQueryFilter issueQueryFilter
    )
            throws Exception;

    /**
     * Loads issues by id from the given issue sources; the scenario is optional here, unlike the
     * scenario-bound overloads.
     */
    IssueServiceResponse getIssues(
            Optional<Scenario> scenario,
            List<IssueSource> sourceJIRASystems,
            Set<Long> issueIds,
            IssueQueryDataConfiguration issueQueryDataConfiguration,
            IssueQueryFilter issueQueryFilter,
            Optional<Map<String, List<IssueAnnotation>>> issueAnnotations
    )
            throws Exception;

    /**
     * Same as the overload above without issue annotations.
     */
    IssueServiceResponse getIssues(
            Optional<Scenario> scenario,
            List<IssueSource> sourceJIRASystems,
            Set<Long> issueIds,
            IssueQueryDataConfiguration issueQueryDataConfiguration,
            IssueQueryFilter issueQueryFilter
    )
            throws Exception;

    /**
     * The issues of a plan: those of the scenario when one is given, else those of the plan's issue sources without
     * any scenario's changes.
     */
    IssueServiceResponse getIssues(
            long planId,
            java.util.Optional<Scenario> scenario,
            IssueQueryDataConfiguration issueQueryDataConfiguration,
            IssueQueryFilter issueQueryFilter
    )
            throws Exception;

    /**
     * This method returns the number of affected issues
     */
    Optional<Long> countIssues(Scenario scenario, IssueQueryDataConfiguration dataConfiguration, IssueQueryFilter issueQueryFilter)
            throws Exception;

    /**
     * Get the ids of the issues excluded for the given plan
     *
     * @param planId Plan id
     * @return Set with the excluded issue Ids
     */
    Set<Long> getExcludedIssueIdsForPlan(long planId)
            throws Exception;

    /**
     * Given a scenario, this method returns all analysis results.
     */
    Set<IssueAnalysisResult> analyse(Scenario plan, IssueQueryDataConfiguration dataConfiguration, IssueQueryFilter issueQueryFilter, String analyticsAttributeName)
            throws Exception;

}
