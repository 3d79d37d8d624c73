/*
 * Finds which issues drawn from a plan's issue sources are also on that plan's exclusion list. It
 * composes a subquery of the source issues with no scenario id and with scenario data turned off.
 * It also composes a subquery of the plan's excluded issue ids. Then, in one database run, it
 * selects the distinct ids that appear in both and returns them as a set.
 */
package com.atlassian.rm.jpo.issueloading.vertigo.database;

import com.atlassian.rm.common.persistence.DatabaseProvider;
import com.atlassian.rm.jpo.basics.issuesource.IssueSource;
import com.atlassian.rm.jpo.issueloading.IssueQueryDataConfigurationBuilder;
import com.atlassian.rm.jpo.issueloading.vertigo.database.composer.issuesources.IssueSourceSubQuery;
import com.atlassian.rm.jpo.issueloading.vertigo.database.composer.issuesources.IssueSourceSubQueryComposer;
import com.atlassian.rm.jpo.issueloading.vertigo.database.composer.planexclusion.PlanExclusionSubQueryComposer;
import com.google.common.base.Optional;
import com.querydsl.sql.SQLQuery;

import java.util.Set;
import java.util.stream.Collectors;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * Calculates the IDs of issues from the plan's issue sources that are excluded from the plan.
 *
 */
@Component("com.atlassian.rm.jpo.issueloading.vertigo.database.ExcludedIssueService")
class ExcludedIssueService
{

    private final DatabaseProvider databaseProvider;
    private final IssueSourceSubQueryComposer issueSourceSubQueryComposer;
    private final PlanExclusionSubQueryComposer planExclusionSubQueryComposer;


    @Autowired
    ExcludedIssueService(
        final DatabaseProvider databaseProvider,
        final IssueSourceSubQueryComposer issueSourceSubQueryComposer,
        final PlanExclusionSubQueryComposer planExclusionSubQueryComposer
    )
    {
        this.databaseProvider = databaseProvider;
        this.issueSourceSubQueryComposer = issueSourceSubQueryComposer;
        this.planExclusionSubQueryComposer = planExclusionSubQueryComposer;
    }

    /**
     * The query starts from the source subquery, so an id on the plan's exclusion list that no
     * given source yields is never returned; with no match, the result is an empty set.
     */
    Set<Long> getExludedIssuesIds(long planId, Iterable<IssueSource> issueSources)
        throws Exception
    {
        return databaseProvider.run(conn ->
        {
            // An absent scenario id together with includeScenarioData false means the source
            // issues are read without any scenario data.
            IssueSourceSubQuery issuesBySources = issueSourceSubQueryComposer.compose(
                issueSources,
                Optional.<Long>absent(),
                IssueQueryDataConfigurationBuilder.builder().setIncludeScenarioData(false).build()
            );

            SQLQuery<Long> planExclusionQuery = planExclusionSubQueryComposer.compose(planId);

            // selectDistinct drops an issue id that the source subquery yields more than once, and
            // collecting into a Set would also collapse any duplicates that remained.
            SQLQuery<Long> planningExclusion = conn
                .query()
                .selectDistinct(issuesBySources.issue().issueId())
                .from(issuesBySources)
                .where(issuesBySources.issue().issueId().in(planExclusionQuery));

            return planningExclusion.fetch().stream().collect(Collectors.toSet());
        });

    }
}
