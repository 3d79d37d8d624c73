/*
 * Query model of SCENARIO, adding the PLAN_ID column to the id path inherited from the base class.
 * ScenarioService filters on either column to find one scenario.
 */
package com.atlassian.rm.jpo.core.scenario;

import com.atlassian.rm.common.basics.persistence.PersistenceException;
import com.atlassian.rm.common.persistence.PluginRelationalPathBase;
import com.atlassian.rm.common.persistence.PluginTableNamePrefix;
import com.atlassian.rm.common.persistence.env.EnvironmentSchemaProvider;
import com.querydsl.core.types.dsl.NumberPath;

/**
 * Query model of the SCENARIO table: the scenarios, each of one plan.
 */
public class QScenario extends PluginRelationalPathBase<QScenario>
{
    /**
     * PLAN_ID ties a scenario to its plan. getDefaultScenario matches on it.
     */
    private final NumberPath<Long> planId = createNumber("PLAN_ID", Long.class);

    public QScenario(final EnvironmentSchemaProvider schemaProvider, final String alias) throws PersistenceException
    {
        super(schemaProvider, QScenario.class, PluginTableNamePrefix.PORTFOLIO, alias, "SCENARIO");
    }

    public NumberPath<Long> planId()
    {
        return planId;
    }
}
