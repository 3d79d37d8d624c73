/*
 * Supplies fixed Querydsl paths for extra issue columns whose names all start with
 * issue_external_: fix versions and labels as String arrays, components as a Long array, story
 * points, sprint, a linked parent and two flags. Each getter returns the same static path object,
 * so a query using them works only if its result has columns with exactly these names.
 */
package com.atlassian.rm.jpo.issueloading.vertigo.database.composer.allissues;

import com.querydsl.core.types.dsl.BooleanPath;
import com.querydsl.core.types.dsl.Expressions;
import com.querydsl.core.types.dsl.NumberPath;
import com.querydsl.core.types.dsl.SimplePath;
import com.querydsl.core.types.dsl.StringPath;

public class RawAdditionalIssueDataProjections implements AdditionalIssueDataProjections
{
    /**
     * Every path below is built by plain string concatenation, so fix_versions becomes
     * issue_external_fix_versions, and changing this prefix renames every path at once.
     */
    private static final String PREFIX = "issue_external_";

    private static final SimplePath<String[]> FIX_VERSIONS = Expressions.simplePath(String[].class, PREFIX + "fix_versions");

    /**
     * The column is excluded_versions but the getter is hasExcludedVersions, so search for the
     * column under the shorter name.
     */
    private static final BooleanPath HAS_EXCLUDED_VERSIONS = Expressions.booleanPath(PREFIX + "excluded_versions");

    private static final NumberPath<Double> STORY_POINTS = Expressions.numberPath(Double.class, PREFIX + "story_points");

    private static final StringPath SPRINT = Expressions.stringPath(PREFIX + "sprint");

    private static final BooleanPath SPRINT_STARTED = Expressions.booleanPath(PREFIX + "sprint_started");

    private static final NumberPath<Long> LINKED_PARENT = Expressions.numberPath(Long.class, PREFIX + "linked_parent");

    private static final SimplePath<Long[]> COMPONENTS = Expressions.simplePath(Long[].class, PREFIX + "components");

    private static final SimplePath<String[]> LABELS = Expressions.simplePath(String[].class, PREFIX + "labels");

    @Override
    public SimplePath<String[]> fixVersions()
    {
        return FIX_VERSIONS;
    }

    @Override
    public BooleanPath hasExcludedVersions()
    {
        return HAS_EXCLUDED_VERSIONS;
    }

    @Override
    public NumberPath<Double> storyPoints()
    {
        return STORY_POINTS;
    }

    @Override
    public StringPath sprint()
    {
        return SPRINT;
    }

    @Override
    public BooleanPath sprintStarted()
    {
        return SPRINT_STARTED;
    }

    @Override
    public NumberPath<Long> linkedParent()
    {
        return LINKED_PARENT;
    }

    @Override
    public SimplePath<Long[]> components()
    {
        return COMPONENTS;
    }

    @Override
    public SimplePath<String[]> labels()
    {
        return LABELS;
    }
}
