/*
 * Maps every scenario issue getter to a static Querydsl path named with the scen_ prefix. Apart
 * from the item key, scenario id and scenario type, each value column has a companion boolean
 * column with a _changed suffix, and each pair is exposed through two getters. Adding a field
 * therefore means adding both constants, both getters and the matching interface methods. Several
 * getter names differ from their columns, for example teamKey() reads scen_team and
 * storyPointsEstimate() reads scen_storypoint_estimate, so check the constant rather than the
 * method name when tracing a column.
 */
package com.atlassian.rm.jpo.issueloading.vertigo.database.composer.allissues;

import com.querydsl.core.types.dsl.BooleanPath;
import com.querydsl.core.types.dsl.Expressions;
import com.querydsl.core.types.dsl.NumberPath;
import com.querydsl.core.types.dsl.SimplePath;
import com.querydsl.core.types.dsl.StringPath;

public class RawScenarioIssueProjections implements ScenarioIssueProjections
{
    /**
     * Every path name below starts with this; for example, scen_ plus due_date gives
     * scen_due_date.
     */
    private static final String PREFIX = "scen_";

    private static final StringPath ITEM_KEY = Expressions.stringPath(PREFIX + "item_key");
    /**
     * The column is scenario_id, but scenario() returns it; there is no scenarioId() getter.
     */
    private static final NumberPath<Long> SCENARIO_ID = Expressions.numberPath(Long.class, PREFIX + "scenario_id");
    private static final StringPath SCENARIO_TYPE = Expressions.stringPath(PREFIX + "scenario_type");
    private static final StringPath TITLE = Expressions.stringPath(PREFIX + "title");
    private static final BooleanPath TITLE_CHANGED = Expressions.booleanPath(PREFIX + "title_changed");
    private static final StringPath DESCRIPTION = Expressions.stringPath(PREFIX + "description");
    private static final BooleanPath DESCRIPTION_CHANGED = Expressions.booleanPath(PREFIX + "description_changed");
    /**
     * Time estimates, project, type, earliest start, baselines and due date are Long paths, and
     * their values come back as raw longs with no conversion in this class.
     */
    private static final NumberPath<Long> TIME_ESTIMATE = Expressions.numberPath(Long.class, PREFIX + "time_estimate");
    private static final BooleanPath TIME_ESTIMATE_CHANGED = Expressions.booleanPath(PREFIX + "time_estimate_changed");
    private static final NumberPath<Long> ORIG_TIME_ESTIMATE = Expressions.numberPath(Long.class, PREFIX + "orig_time_estimate");
    private static final BooleanPath ORIG_TIME_ESTIMATE_CHANGED = Expressions.booleanPath(PREFIX + "orig_time_estimate_changed");
    /**
     * The column is storypoint_estimate, in the singular, while the getter is
     * storyPointsEstimate(); the Double type keeps fractional points.
     */
    private static final NumberPath<Double> STORYPOINTS_ESTIMATE = Expressions.numberPath(Double.class, PREFIX + "storypoint_estimate");
    private static final BooleanPath STORYPOINTS_ESTIMATE_CHANGED = Expressions.booleanPath(PREFIX + "storypoint_estimate_changed");
    /**
     * teamKey() returns this path, while its flag below is returned by teamIdChanged(); both still
     * point at the scen_team column pair.
     */
    private static final StringPath TEAM = Expressions.stringPath(PREFIX + "team");
    private static final BooleanPath TEAM_CHANGED = Expressions.booleanPath(PREFIX + "team_changed");
    /**
     * Parent, version, status, theme and sprint are string paths, while project and type are Long
     * paths, so comparisons against them need values of the matching type.
     */
    private static final StringPath PARENT = Expressions.stringPath(PREFIX + "parent");
    private static final BooleanPath PARENT_CHANGED = Expressions.booleanPath(PREFIX + "parent_changed");
    private static final StringPath VERSION = Expressions.stringPath(PREFIX + "version");
    private static final BooleanPath VERSION_CHANGED = Expressions.booleanPath(PREFIX + "version_changed");
    private static final NumberPath<Long> PROJECT = Expressions.numberPath(Long.class, PREFIX + "project");
    private static final BooleanPath PROJECT_CHANGED = Expressions.booleanPath(PREFIX + "project_changed");
    private static final NumberPath<Long> TYPE = Expressions.numberPath(Long.class, PREFIX + "type");
    private static final BooleanPath TYPE_CHANGED = Expressions.booleanPath(PREFIX + "type_changed");
    private static final StringPath STATUS = Expressions.stringPath(PREFIX + "status");
    private static final BooleanPath STATUS_CHANGED = Expressions.booleanPath(PREFIX + "status_changed");
    /**
     * Boolean here, unlike the string later_release path in the props_ projections, so the same
     * concept is read as a flag for scenario rows.
     */
    private static final BooleanPath LATER_RELEASE = Expressions.booleanPath(PREFIX + "later_release");
    private static final BooleanPath LATER_RELEASE_CHANGED = Expressions.booleanPath(PREFIX + "later_release_changed");
    private static final StringPath THEME = Expressions.stringPath(PREFIX + "theme");
    private static final BooleanPath THEME_CHANGED = Expressions.booleanPath(PREFIX + "theme_changed");
    private static final StringPath SPRINT = Expressions.stringPath(PREFIX + "sprint");
    private static final BooleanPath SPRINT_CHANGED = Expressions.booleanPath(PREFIX + "sprint_changed");
    private static final NumberPath<Long> EARLIEST_START = Expressions.numberPath(Long.class, PREFIX + "earliest_start");
    private static final BooleanPath EARLIEST_START_CHANGED = Expressions.booleanPath(PREFIX + "earliest_start_changed");
    /**
     * Resources, distribution, labels and the original distribution are read as String[], and
     * components as Long[], each as one array value per row.
     */
    private static final SimplePath<String[]> RESOURCES = Expressions.simplePath(String[].class, PREFIX + "resources");
    private static final BooleanPath RESOURCES_CHANGED = Expressions.booleanPath(PREFIX + "resources_changed");
    private static final SimplePath<String[]> DISTRIBUTION = Expressions.simplePath(String[].class, PREFIX + "distribution");
    private static final BooleanPath DISTRIBUTION_CHANGED = Expressions.booleanPath(PREFIX + "distribution_changed");
    private static final SimplePath<Long[]> COMPONENTS = Expressions.simplePath(Long[].class, PREFIX + "components");
    private static final BooleanPath COMPONENTS_CHANGED = Expressions.booleanPath(PREFIX + "components_changed");
    private static final SimplePath<String[]> LABELS = Expressions.simplePath(String[].class, PREFIX + "labels");
    private static final BooleanPath LABELS_CHANGED = Expressions.booleanPath(PREFIX + "labels_changed");
    private static final NumberPath<Long> BASELINE_START = Expressions.numberPath(Long.class, PREFIX + "baseline_start");
    private static final BooleanPath BASELINE_START_CHANGED = Expressions.booleanPath(PREFIX + "baseline_start_changed");
    private static final NumberPath<Long> BASELINE_END = Expressions.numberPath(Long.class, PREFIX + "baseline_end");
    private static final BooleanPath BASELINE_END_CHANGED = Expressions.booleanPath(PREFIX + "baseline_end_changed");
    private static final NumberPath<Long> DUE_DATE = Expressions.numberPath(Long.class, PREFIX + "due_date");
    private static final BooleanPath DUE_DATE_CHANGED = Expressions.booleanPath(PREFIX + "due_date_changed");
    /**
     * The column uses the full word original while the constant uses ORIG; both original_* pairs
     * follow this, so search by column name when tracing.
     */
    private static final NumberPath<Double> ORIG_STORYPOINTS = Expressions.numberPath(Double.class, PREFIX + "original_storypoints");
    private static final BooleanPath ORIG_STORYPOINTS_CHANGED = Expressions.booleanPath(PREFIX + "original_storypoints_changed");
    private static final SimplePath<String[]> ORIG_DISTRIBUTION = Expressions.simplePath(String[].class, PREFIX + "original_distribution");
    private static final BooleanPath ORIG_DISTRIBUTION_CHANGED = Expressions.booleanPath(PREFIX + "original_distribution_changed");

    @Override
    public StringPath itemKey()
    {
        return ITEM_KEY;
    }

    /**
     * Gives the scenario_id path; its Long type matches the Long scenario id column.
     */
    @Override
    public NumberPath<Long> scenario()
    {
        return SCENARIO_ID;
    }

    @Override
    public StringPath scenarioType()
    {
        return SCENARIO_TYPE;
    }

    @Override
    public StringPath title()
    {
        return TITLE;
    }

    @Override
    public BooleanPath titleChanged()
    {
        return TITLE_CHANGED;
    }

    @Override
    public StringPath description()
    {
        return DESCRIPTION;
    }

    @Override
    public BooleanPath descriptionChanged()
    {
        return DESCRIPTION_CHANGED;
    }

    @Override
    public NumberPath<Long> timeEstimate()
    {
        return TIME_ESTIMATE;
    }

    @Override
    public BooleanPath timeEstimateChanged()
    {
        return TIME_ESTIMATE_CHANGED;
    }

    @Override
    public NumberPath<Long> originalTimeEstimate()
    {
        return ORIG_TIME_ESTIMATE;
    }

    @Override
    public BooleanPath originalTimeEstimateChanged()
    {
        return ORIG_TIME_ESTIMATE_CHANGED;
    }

    @Override
    public NumberPath<Double> storyPointsEstimate()
    {
        return STORYPOINTS_ESTIMATE;
    }

    @Override
    public BooleanPath storyPointsEstimateChanged()
    {
        return STORYPOINTS_ESTIMATE_CHANGED;
    }

    /**
     * The only value getter named Key rather than Id; its flag getter is teamIdChanged(), so the
     * pair does not share a stem.
     */
    @Override
    public StringPath teamKey()
    {
        return TEAM;
    }

    @Override
    public BooleanPath teamIdChanged()
    {
        return TEAM_CHANGED;
    }

    @Override
    public StringPath parentId()
    {
        return PARENT;
    }

    @Override
    public BooleanPath parentIdChanged()
    {
        return PARENT_CHANGED;
    }

    @Override
    public StringPath versionId()
    {
        return VERSION;
    }

    @Override
    public BooleanPath versionIdChanged()
    {
        return VERSION_CHANGED;
    }

    @Override
    public NumberPath<Long> projectId()
    {
        return PROJECT;
    }

    @Override
    public BooleanPath projectIdChanged()
    {
        return PROJECT_CHANGED;
    }

    @Override
    public NumberPath<Long> typeId()
    {
        return TYPE;
    }

    @Override
    public BooleanPath typeIdChanged()
    {
        return TYPE_CHANGED;
    }

    @Override
    public StringPath statusId()
    {
        return STATUS;
    }

    @Override
    public BooleanPath statusIdChanged()
    {
        return STATUS_CHANGED;
    }

    /**
     * Returns a BooleanPath, whereas IssuePropertiesProjections.laterRelease() yields a StringPath
     * for the props_ column.
     */
    @Override
    public BooleanPath laterRelease()
    {
        return LATER_RELEASE;
    }

    @Override
    public BooleanPath laterReleaseChanged()
    {
        return LATER_RELEASE_CHANGED;
    }

    @Override
    public StringPath themeId()
    {
        return THEME;
    }

    @Override
    public BooleanPath themeIdChanged()
    {
        return THEME_CHANGED;
    }

    @Override
    public StringPath sprintId()
    {
        return SPRINT;
    }

    @Override
    public BooleanPath sprintIdChanged()
    {
        return SPRINT_CHANGED;
    }

    @Override
    public NumberPath<Long> earliestStart()
    {
        return EARLIEST_START;
    }

    @Override
    public BooleanPath earliestStartChanged()
    {
        return EARLIEST_START_CHANGED;
    }

    @Override
    public SimplePath<String[]> resources()
    {
        return RESOURCES;
    }

    @Override
    public SimplePath<String[]> distribution()
    {
        return DISTRIBUTION;
    }

    /**
     * Long[] here, unlike the String[] paths for resources, distribution and labels.
     */
    @Override
    public SimplePath<Long[]> components()
    {
        return COMPONENTS;
    }

    @Override
    public BooleanPath componentsChanged()
    {
        return COMPONENTS_CHANGED;
    }

    @Override
    public BooleanPath resourcesChanged()
    {
        return RESOURCES_CHANGED;
    }

    @Override
    public BooleanPath distributionChanged()
    {
        return DISTRIBUTION_CHANGED;
    }

    @Override
    public BooleanPath labelsChanged()
    {
        return LABELS_CHANGED;
    }

    @Override
    public NumberPath<Long> baselineStart()
    {
        return BASELINE_START;
    }

    @Override
    public BooleanPath baselineStartChanged()
    {
        return BASELINE_START_CHANGED;
    }

    @Override
    public NumberPath<Long> baselineEnd()
    {
        return BASELINE_END;
    }

    @Override
    public BooleanPath baselineEndChanged()
    {
        return BASELINE_END_CHANGED;
    }

    @Override
    public NumberPath<Long> dueDate()
    {
        return DUE_DATE;
    }

    @Override
    public BooleanPath dueDateChanged()
    {
        return DUE_DATE_CHANGED;
    }

    @Override
    public NumberPath<Double> originalStoryPoints()
    {
        return ORIG_STORYPOINTS;
    }

    @Override
    public BooleanPath originalStoryPointsChanged()
    {
        return ORIG_STORYPOINTS_CHANGED;
    }

    @Override
    public SimplePath<String[]> originalDistribution()
    {
        return ORIG_DISTRIBUTION;
    }

    @Override
    public BooleanPath originalDistributionChanged()
    {
        return ORIG_DISTRIBUTION_CHANGED;
    }

    /**
     * Declared last although its flag labelsChanged() appears earlier; the order of getters has no
     * effect on which path each one returns.
     */
    @Override
    public SimplePath<String[]> labels()
    {
        return LABELS;
    }

}
