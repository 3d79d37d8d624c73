/*
 * Reads scenarios from SCENARIO, either by their own id or as a plan's default. Both lookups go
 * through one private helper that selects id and plan id, orders by id ascending and keeps the
 * first row. The result is wrapped in a private immutable Scenario.
 */
package com.atlassian.rm.jpo.core.scenario;

import com.atlassian.rm.common.persistence.DatabaseProvider;
import com.atlassian.rm.common.persistence.env.EnvironmentSchemaProvider;
import com.atlassian.rm.jpo.basics.scenario.Scenario;
import com.google.common.base.Optional;
import com.querydsl.core.Tuple;
import com.querydsl.core.types.Predicate;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * The plans' scenarios, from table SCENARIO. A plan's default scenario is its first one (the lowest id). No method
 * checks the current user's permissions.
 */
@Component("com.atlassian.rm.jpo.core.scenario.ScenarioService")
public class ScenarioService
{
    private final DatabaseProvider databaseProvider;
    private final EnvironmentSchemaProvider schemaProvider;

    @Autowired
    ScenarioService(final DatabaseProvider databaseProvider, final EnvironmentSchemaProvider schemaProvider)
    {
        this.databaseProvider = databaseProvider;
        this.schemaProvider = schemaProvider;
    }

    public boolean exists(final long scenarioId) throws Exception
    {
        // exists runs the same full query as get and only tests whether a row came back.
        return get(scenarioId).isPresent();
    }

    public Optional<Scenario> get(final long scenarioId) throws Exception
    {
        final QScenario scenario = new QScenario(schemaProvider, "scenario");
        return first(scenario, scenario.id().eq(scenarioId));
    }

    public Optional<Scenario> getDefaultScenario(final long planId) throws Exception
    {
        final QScenario scenario = new QScenario(schemaProvider, "scenario");
        // A plan may have several scenarios; the helper's ascending id order makes the lowest id
        // the default.
        return first(scenario, scenario.planId().eq(planId));
    }

    private Optional<Scenario> first(final QScenario scenario, final Predicate predicate) throws Exception
    {
        final Tuple row = databaseProvider.run(connection ->
        {
            // The ascending order decides which row fetchFirst keeps. For example, plan 5 with
            // scenarios 12 and 9 yields scenario 9.
            return connection.query().select(scenario.id(), scenario.planId()).from(scenario).where(predicate).orderBy(scenario.id().asc()).fetchFirst();
        });
        // A null row gives absent. The constructor takes the plan id first and the scenario id
        // second, the reverse of the select order.
        return row == null ? Optional.<Scenario>absent() : Optional.<Scenario>of(new StoredScenario(row.get(scenario.planId()), row.get(scenario.id())));
    }

    /**
     * Immutable Scenario built only from a fetched row. Both ids are primitives, so the row's
     * values must be non-null.
     */
    private static final class StoredScenario implements Scenario
    {
        private final long planId;
        private final long scenarioId;

        private StoredScenario(final long planId, final long scenarioId)
        {
            this.planId = planId;
            this.scenarioId = scenarioId;
        }

        @Override
        public long getPlanId()
        {
            return planId;
        }

        @Override
        public long getScenarioId()
        {
            return scenarioId;
        }
    }
}
