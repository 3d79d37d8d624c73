package com.atlassian.jpo.issuesource.context;

import com.atlassian.rm.jpo.basics.issuesource.IssueSourceDescription;
import com.atlassian.rm.jpo.basics.scenario.Scenario;
import com.atlassian.rm.jpo.env.projects.EnvironmentProjectAnalysisService;
import com.google.common.base.Optional;
import com.google.common.collect.Lists;

import java.util.List;
import java.util.Set;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * The projects that issue sources reach.
 */
@Component("com.atlassian.jpo.issuesource.context.IssueSourceContextService")
public class IssueSourceContextService
{
    private final EnvironmentProjectAnalysisService projectAnalysisService;

    /**
     * The analysis service is injected once and does all the lookup; this class only unwraps its
     * result.
     */
    @Autowired
    IssueSourceContextService(final EnvironmentProjectAnalysisService projectAnalysisService)
    {
        this.projectAnalysisService = projectAnalysisService;
    }

    /**
     * The projects of the issues the sources find, as the host's search finds them; none when a source finds no
     * issue. More projects than the limit is a ProjectLimitExceededException. The scenario's own changes do not
     * widen a source.
     */
    public List<Long> getProjectIdsForIssueSources(final Optional<Scenario> scenario, final List<IssueSourceDescription> issueSources,
                                                   final Optional<Long> projectLimit, final boolean ignorePermissions) throws Exception
    {
        // projectLimit and ignorePermissions are handed on unchanged.
        final Optional<Set<Long>> projectIds = projectAnalysisService.getProjectIdsForIssueSources(issueSources, projectLimit, ignorePermissions);
        // An absent result becomes a new empty list rather than null; either way the caller gets
        // its own mutable list, in the set's iteration order.
        return projectIds.isPresent() ? Lists.newArrayList(projectIds.get()) : Lists.<Long>newArrayList();
    }
}
