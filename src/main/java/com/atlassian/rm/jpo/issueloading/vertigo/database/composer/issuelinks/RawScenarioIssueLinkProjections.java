/*
 * Supplies the fixed column names for scenario link data: targets and scenario types as text
 * arrays, link types as Long arrays.
 */
package com.atlassian.rm.jpo.issueloading.vertigo.database.composer.issuelinks;

import com.querydsl.core.types.dsl.Expressions;
import com.querydsl.core.types.dsl.SimplePath;

public class RawScenarioIssueLinkProjections implements ScenarioIssueLinkProjections
{

    /**
     * Same prefix as the Jira link names, so the scenario columns are issue_links_scenario_to,
     * issue_links_scenario_link_type and issue_links_scenario_type.
     */
    private static final String PREFIX = "issue_links_";
    private static final SimplePath<String[]> SCENARIO_LINK_TO = Expressions.simplePath(String[].class, PREFIX + "scenario_to");
    private static final SimplePath<Long[]> SCENARIO_LINK_TYPE = Expressions.simplePath(Long[].class, PREFIX + "scenario_link_type");
    private static final SimplePath<String[]> SCENARIO_TYPE = Expressions.simplePath(String[].class, PREFIX + "scenario_type");

    @Override
    public SimplePath<String[]> scenarioLinkTo()
    {
        return SCENARIO_LINK_TO;
    }

    @Override
    public SimplePath<Long[]> scenarioLinkType()
    {
        return SCENARIO_LINK_TYPE;
    }

    @Override
    public SimplePath<String[]> scenarioType()
    {
        return SCENARIO_TYPE;
    }
}
