/*
 * Names the scenario link columns: text-array targets and scenario types, plus Long-array link
 * types.
 */
package com.atlassian.rm.jpo.issueloading.vertigo.database.composer.issuelinks;

import com.querydsl.core.types.dsl.SimplePath;

public interface ScenarioIssueLinkProjections
{
    SimplePath<String[]> scenarioLinkTo();

    SimplePath<Long[]> scenarioLinkType();

    SimplePath<String[]> scenarioType();
}
