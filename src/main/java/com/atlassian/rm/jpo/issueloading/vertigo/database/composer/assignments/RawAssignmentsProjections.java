/*
 * Gives the assignment array columns fixed alias names, each the shared prefix plus a snake-case
 * field name. The paths are built once as static fields and returned unchanged by every accessor.
 * They have no parent path, so they render as bare names. The alias strings here must match
 * whatever the rest of the query uses to read these columns.
 */
package com.atlassian.rm.jpo.issueloading.vertigo.database.composer.assignments;

import com.querydsl.core.types.dsl.Expressions;
import com.querydsl.core.types.dsl.SimplePath;

public class RawAssignmentsProjections implements AssignmentsProjections
{
    /**
     * Shared by every alias; for example "assignments_" + "interval_start" gives
     * "assignments_interval_start".
     */
    private final static String PREFIX = "assignments_";
    private final static SimplePath<String[]> PROJECT = Expressions.simplePath(String[].class, PREFIX + "project");
    private final static SimplePath<Long[]> INVERVAL_START = Expressions.simplePath(Long[].class, PREFIX + "interval_start");
    private final static SimplePath<Long[]> INVERVAL_END = Expressions.simplePath(Long[].class, PREFIX + "interval_end");
    private final static SimplePath<String[]> RESOURCE = Expressions.simplePath(String[].class, PREFIX + "resource");
    private final static SimplePath<String[]> TEAM = Expressions.simplePath(String[].class, PREFIX + "team");
    private final static SimplePath<String[]> SKILL = Expressions.simplePath(String[].class, PREFIX + "skill");
    private final static SimplePath<String[]> STAGE = Expressions.simplePath(String[].class, PREFIX + "stage");
    private final static SimplePath<String[]> VERSION = Expressions.simplePath(String[].class, PREFIX + "version");
    private final static SimplePath<Integer[]> SPRINT_INDEX = Expressions.simplePath(Integer[].class, PREFIX + "sprint_index");
    private final static SimplePath<Double[]> WORKLOAD = Expressions.simplePath(Double[].class, PREFIX + "workload");

    /**
     * Holds no state, so all instances return the same static paths.
     */
    public RawAssignmentsProjections()
    {
    }

    @Override
    public SimplePath<String[]> project()
    {
        return PROJECT;
    }

    @Override
    public SimplePath<Long[]> intervalStart()
    {
        return INVERVAL_START;
    }

    @Override
    public SimplePath<Long[]> intervalEnd()
    {
        return INVERVAL_END;
    }

    @Override
    public SimplePath<String[]> resource()
    {
        return RESOURCE;
    }

    @Override
    public SimplePath<String[]> skill()
    {
        return SKILL;
    }

    @Override
    public SimplePath<String[]> stage()
    {
        return STAGE;
    }

    @Override
    public SimplePath<String[]> team()
    {
        return TEAM;
    }

    @Override
    public SimplePath<String[]> version()
    {
        return VERSION;
    }

    @Override
    public SimplePath<Integer[]> sprintIndex()
    {
        return SPRINT_INDEX;
    }

    @Override
    public SimplePath<Double[]> workload()
    {
        return WORKLOAD;
    }
}
