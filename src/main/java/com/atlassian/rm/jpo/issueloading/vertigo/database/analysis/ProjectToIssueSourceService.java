/*
 * Builds a reverse index from project id to the ids of the issue sources whose issues fall in that
 * project. For each source, the issue source context service is asked separately for that source's
 * project ids. The source's id is then recorded under each returned project id in a hash map.
 */
package com.atlassian.rm.jpo.issueloading.vertigo.database.analysis;

import com.atlassian.jpo.issuesource.context.IssueSourceContextService;
import com.atlassian.rm.jpo.basics.issuesource.IssueSource;
import com.atlassian.rm.jpo.basics.issuesource.IssueSourceDescription;
import com.atlassian.rm.jpo.basics.scenario.Scenario;
import com.google.common.base.Optional;
import com.google.common.collect.Lists;
import com.google.common.collect.Maps;
import com.atlassian.rm.jpo.scheduling.util.RmUtils;

import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component(ProjectToIssueSourceService.SPRING_COMPONENT_NAME)
public class ProjectToIssueSourceService
{
	final static String SPRING_COMPONENT_NAME = "com.atlassian.rm.jpo.issueloading.vertigo.database.analysis.ProjectToIssueSourceService";

	private final IssueSourceContextService issueSourceContextService;

	@Autowired
	ProjectToIssueSourceService(IssueSourceContextService issueSourceContextService)
	{
		this.issueSourceContextService = issueSourceContextService;
	}

	/**
	 * Example: if source 7 yields projects 1 and 2 and source 9 yields project 2, the result is
	 * {1: {7}, 2: {7, 9}}. A source that yields no projects adds nothing, and an empty collection
	 * gives an empty map.
	 */
	public Map<Long, Set<Long>> getProjectIdsToIssueSourceMap(
			Optional<Scenario> scenario, Collection<IssueSource> issueSources, Optional<Long> projectLimit, boolean ignorePermissions) throws Exception
	{
		final Map<Long, Set<Long>> projectIdsToIssueSources = Maps.newHashMap();

		for (IssueSource issueSource: issueSources)
		{
			// One call per source, each with a single-element list, keeps track of which source
			// produced each project. A combined call for all sources would lose that attribution.
			// The scenario, project limit and permission flag are passed unchanged to every call.
			final List<Long> projectIds = issueSourceContextService.getProjectIdsForIssueSources(scenario, Lists.<IssueSourceDescription> newArrayList(issueSource), projectLimit, ignorePermissions);
			for (Long projectId: projectIds)
			{
				RmUtils.addToKeyedSets(projectIdsToIssueSources, projectId, issueSource.getId());
			}
		}
		return projectIdsToIssueSources;
	}
}
