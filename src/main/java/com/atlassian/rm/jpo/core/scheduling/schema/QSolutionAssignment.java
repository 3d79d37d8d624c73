/*
 * Query model of SOLUTION_ASSIGNMENT, with one path per column of a scenario's scheduled
 * assignment. Outside this package it is obtained through QSolutionAssignmentFactory, because the
 * constructor is package-private.
 */
package com.atlassian.rm.jpo.core.scheduling.schema;

import com.atlassian.rm.common.basics.persistence.PersistenceException;
import com.atlassian.rm.common.persistence.PluginRelationalPathBase;
import com.atlassian.rm.common.persistence.PluginTableNamePrefix;
import com.atlassian.rm.common.persistence.env.EnvironmentSchemaProvider;
import com.querydsl.core.types.dsl.NumberPath;
import com.querydsl.core.types.dsl.StringPath;

/**
 * Query model of the SOLUTION_ASSIGNMENT table: a scenario's scheduled work on an issue (ISSUE: its item key), with
 * who does it and when (interval in milliseconds).
 */
public class QSolutionAssignment extends PluginRelationalPathBase<QSolutionAssignment>
{
    /**
     * Column SCENARIO_ID, exposed under the name scenario. It ties each row to one scenario.
     */
    private final NumberPath<Long> scenario = createNumber("SCENARIO_ID", Long.class);
    /**
     * ISSUE holds the issue's item key as text, not a numeric id.
     */
    private final StringPath issue = createString("ISSUE");
    /**
     * PROJECT, RESOURCE, SKILL, STAGE, TEAM and VERSION are all kept as strings.
     */
    private final StringPath project = createString("PROJECT");
    private final StringPath resource = createString("RESOURCE");
    private final StringPath skill = createString("SKILL");
    private final StringPath stage = createString("STAGE");
    private final StringPath team = createString("TEAM");
    private final StringPath version = createString("VERSION");
    /**
     * SPRINT_INDEX is read as Integer, unlike the Long id columns.
     */
    private final NumberPath<Integer> sprintIndex = createNumber("SPRINT_INDEX", Integer.class);
    /**
     * WORKLOAD is read as a Double, so fractional amounts are kept.
     */
    private final NumberPath<Double> workload = createNumber("WORKLOAD", Double.class);
    /**
     * INTERVAL_START and INTERVAL_END are millisecond values bounding when the work is scheduled.
     */
    private final NumberPath<Long> intervalStart = createNumber("INTERVAL_START", Long.class);
    private final NumberPath<Long> intervalEnd = createNumber("INTERVAL_END", Long.class);

    /**
     * Package-private, so code outside this package gets instances from
     * QSolutionAssignmentFactory.
     */
    QSolutionAssignment(final EnvironmentSchemaProvider schemaProvider, final String alias) throws PersistenceException
    {
        super(schemaProvider, QSolutionAssignment.class, PluginTableNamePrefix.PORTFOLIO, alias, "SOLUTION_ASSIGNMENT");
    }

    public NumberPath<Long> scenario()
    {
        return scenario;
    }

    public StringPath issue()
    {
        return issue;
    }

    public StringPath project()
    {
        return project;
    }

    public StringPath resource()
    {
        return resource;
    }

    public StringPath skill()
    {
        return skill;
    }

    public StringPath stage()
    {
        return stage;
    }

    public StringPath team()
    {
        return team;
    }

    public StringPath version()
    {
        return version;
    }

    public NumberPath<Integer> sprintIndex()
    {
        return sprintIndex;
    }

    public NumberPath<Double> workload()
    {
        return workload;
    }

    public NumberPath<Long> intervalStart()
    {
        return intervalStart;
    }

    public NumberPath<Long> intervalEnd()
    {
        return intervalEnd;
    }
}
