/*
 * Re-roots the three scenario issue link columns onto a path builder. With the
 * backlog_scen_issue_links alias, this lets outer queries read scenarioLinkTo, scenarioLinkType
 * and scenarioType from the derived table.
 */
package com.atlassian.rm.jpo.issueloading.vertigo.database.composer.issuelinks;

import com.querydsl.core.Tuple;
import com.querydsl.core.types.dsl.PathBuilder;
import com.querydsl.core.types.dsl.SimplePath;

class TransformedScenarioIssueLinkProjections implements ScenarioIssueLinkProjections
{
    private final PathBuilder<Tuple> pathBuilder;

    private final ScenarioIssueLinkProjections issueLinkProjections;

    TransformedScenarioIssueLinkProjections(final PathBuilder<Tuple> pathBuilder,
                                            final ScenarioIssueLinkProjections issueLinkProjections)
    {
        this.pathBuilder = pathBuilder;
        this.issueLinkProjections = issueLinkProjections;
    }


    @Override
    public SimplePath<String[]> scenarioLinkTo()
    {
        // Each call builds a fresh path that keeps the wrapped path's type and name under the
        // builder.
        return pathBuilder.get(issueLinkProjections.scenarioLinkTo());
    }

    @Override
    public SimplePath<Long[]> scenarioLinkType()
    {
        return pathBuilder.get(issueLinkProjections.scenarioLinkType());
    }

    @Override
    public SimplePath<String[]> scenarioType()
    {
        return pathBuilder.get(issueLinkProjections.scenarioType());
    }


}
