/*
 * Reports which projects a set of issue sources touches, for the database issue-loading feature.
 * The query service supplies the project ids reached through the sources. When a scenario is
 * given, every project id that scenario issue persistence lists for that scenario is added as
 * well. The single-source overload wraps its source in a list and reuses the iterable version.
 */
package com.atlassian.rm.jpo.issueloading.vertigo.database.analysis;

import com.atlassian.rm.common.bridges.api.RequiredFeatures;
import com.atlassian.rm.common.bridges.api.SupportedVersions;
import com.atlassian.jpo.scenario.issue.ScenarioIssuePersistence;
import com.atlassian.rm.jpo.basics.issuesource.IssueSourceDescription;
import com.atlassian.rm.jpo.basics.scenario.Scenario;
import com.atlassian.rm.jpo.issueloading.IssueSourceProjectAnalysisService;
import com.google.common.base.Optional;
import com.google.common.collect.Lists;

import java.util.Set;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@RequiredFeatures ("com.atlassian.rm.portfolio.vertigo.issueloading.Database")
@SupportedVersions (all = true)
@Component(VertigoDatabaseIssueSourceProjectAnalysisService.SPRING_COMPONENT_NAME)
public class VertigoDatabaseIssueSourceProjectAnalysisService implements IssueSourceProjectAnalysisService
{
	static final String SPRING_COMPONENT_NAME = "com.atlassian.rm.jpo.issueloading.vertigo.database.analysis.VertigoDatabaseIssueSourceProjectAnalysisService";

	private final IssueSourceProjectQueryService issueSourceProjectQueryService;
    private final ScenarioIssuePersistence scenarioIssuePersistence;

	@Autowired
	VertigoDatabaseIssueSourceProjectAnalysisService(IssueSourceProjectQueryService issueSourceProjectQueryService,
			final ScenarioIssuePersistence scenarioIssuePersistence)
	{
		this.issueSourceProjectQueryService = issueSourceProjectQueryService;
		this.scenarioIssuePersistence = scenarioIssuePersistence;
	}

	@Override
	public Set<Long> getProjectIds(Optional<Scenario> scenario, final Iterable<? extends IssueSourceDescription> issueSources, final boolean ignorePermissions) throws Exception
	{
        // Starts from the project ids reached through the issue sources alone. The scenario's
        // projects are then merged into this same set.
        final Set<Long> projectIds = issueSourceProjectQueryService.queryProjectIdsForIssueSources(issueSources, ignorePermissions);
        // Because the result is a set, a project found both through the sources and in the
        // scenario appears once. With no scenario, only the sources' projects are returned.
        if (scenario.isPresent())
        {
            projectIds.addAll(scenarioIssuePersistence.getAllProjectIdsInScenario(scenario.get().getScenarioId()));
        }
        return projectIds;
	}

	@Override
	public Set<Long> getProjectIds(Optional<Scenario> scenario, IssueSourceDescription issueSource, boolean ignorePermissions) throws Exception
	{
		return getProjectIds(scenario, Lists.newArrayList(issueSource), ignorePermissions);
	}
}
