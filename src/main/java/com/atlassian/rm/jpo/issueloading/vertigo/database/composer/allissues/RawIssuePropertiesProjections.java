/*
 * Implements the issue property paths as static Querydsl paths, one per interface getter, with
 * names that all begin with props_. A query selecting these must therefore expose columns with
 * matching names. Earliest start and the baseline start and end are typed as Long, and themes,
 * resources and both distributions are typed as String arrays.
 */
package com.atlassian.rm.jpo.issueloading.vertigo.database.composer.allissues;

import com.querydsl.core.types.dsl.BooleanPath;
import com.querydsl.core.types.dsl.Expressions;
import com.querydsl.core.types.dsl.NumberPath;
import com.querydsl.core.types.dsl.SimplePath;
import com.querydsl.core.types.dsl.StringPath;

public class RawIssuePropertiesProjections implements IssuePropertiesProjections
{
    /**
     * Shared by all twelve paths; for example, props_ plus team_id gives props_team_id, the column
     * that teamId() resolves to.
     */
    private static final String PREFIX = "props_";

    /**
     * exlcudedFromPlan() returns this path; the column spelling excluded_from_plan differs from
     * that method name, so search for both when renaming.
     */
    private static final BooleanPath EXCLUDED_FROM_PLAN = Expressions.booleanPath(PREFIX + "excluded_from_plan");
    private static final StringPath JPO_PARENT_ID = Expressions.stringPath(PREFIX + "jpo_parent_id");
    private static final StringPath TEAM_ID = Expressions.stringPath(PREFIX + "team_id");
    /**
     * Typed as a string here, while the scenario projections model later_release as a boolean;
     * values from the two sources arrive as different Java types.
     */
    private static final StringPath LATER_RELEASE = Expressions.stringPath(PREFIX + "later_release");
    private static final NumberPath<Long> EARLIEST_START = Expressions.numberPath(Long.class, PREFIX + "earliest_start");
    private static final SimplePath<String[]> RESOURCES = Expressions.simplePath(String[].class, PREFIX + "resources");
    private static final SimplePath<String[]> THEMES = Expressions.simplePath(String[].class, PREFIX + "themes");
    private static final SimplePath<String[]> DISTRIBUTION = Expressions.simplePath(String[].class, PREFIX + "distribution");
    private static final SimplePath<String[]> ORIGINAL_DISTRIBUTION = Expressions.simplePath(String[].class, PREFIX + "original_distribution");
    private static final NumberPath<Long> BASELINE_START = Expressions.numberPath(Long.class, PREFIX + "baseline_start");
    private static final NumberPath<Long> BASELINE_END = Expressions.numberPath(Long.class, PREFIX + "baseline_end");
    /**
     * Story points are a Double while the date-like fields above are Long, so fractional points
     * are kept when read.
     */
    private static final NumberPath<Double> ORIGINAL_STORYPOINTS = Expressions.numberPath(Double.class, PREFIX + "original_storypoints");

    @Override
    public BooleanPath exlcudedFromPlan()
    {
        return EXCLUDED_FROM_PLAN;
    }

    @Override
    public StringPath jpoParentId()
    {
        return JPO_PARENT_ID;
    }

    @Override
    public StringPath teamId()
    {
        return TEAM_ID;
    }

    @Override
    public StringPath laterRelease()
    {
        return LATER_RELEASE;
    }

    @Override
    public NumberPath<Long> earliestStart()
    {
        return EARLIEST_START;
    }

    @Override
    public SimplePath<String[]> resources()
    {
        return RESOURCES;
    }

    @Override
    public SimplePath<String[]> themes()
    {
        return THEMES;
    }

    @Override
    public SimplePath<String[]> distribution()
    {
        return DISTRIBUTION;
    }

    @Override
    public NumberPath<Long> baselineStart()
    {
        return BASELINE_START;
    }

    @Override
    public NumberPath<Long> baselineEnd()
    {
        return BASELINE_END;
    }

    @Override
    public NumberPath<Double> originalStorypoints()
    {
        return ORIGINAL_STORYPOINTS;
    }

    @Override
    public SimplePath<String[]> originalDistribution()
    {
        return ORIGINAL_DISTRIBUTION;
    }
}
