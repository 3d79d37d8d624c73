/*
 * Declares the Querydsl paths needed to read a scenario issue row: three identity getters, then
 * value getters, each paired with a boolean Changed getter. RawScenarioIssueProjections is the
 * shown implementation, and it binds each getter to a scen_-prefixed column.
 */
package com.atlassian.rm.jpo.issueloading.vertigo.database.composer.allissues;

import com.querydsl.core.types.dsl.BooleanPath;
import com.querydsl.core.types.dsl.NumberPath;
import com.querydsl.core.types.dsl.SimplePath;
import com.querydsl.core.types.dsl.StringPath;

public interface ScenarioIssueProjections
{
    StringPath itemKey();

    NumberPath<Long> scenario();

    StringPath scenarioType();

    StringPath title();

    BooleanPath titleChanged();

    StringPath description();

    BooleanPath descriptionChanged();

    NumberPath<Long> timeEstimate();

    BooleanPath timeEstimateChanged();

    NumberPath<Long> originalTimeEstimate();

    BooleanPath originalTimeEstimateChanged();

    NumberPath<Double> storyPointsEstimate();

    BooleanPath storyPointsEstimateChanged();

    /**
     * Named teamKey while its flag is teamIdChanged; an implementation must keep the two pointing
     * at the same field's value and flag columns.
     */
    StringPath teamKey();

    BooleanPath teamIdChanged();

    StringPath parentId();

    BooleanPath parentIdChanged();

    StringPath versionId();

    BooleanPath versionIdChanged();

    NumberPath<Long> projectId();

    BooleanPath projectIdChanged();

    NumberPath<Long> typeId();

    BooleanPath typeIdChanged();

    StringPath statusId();

    BooleanPath statusIdChanged();

    /**
     * Boolean here, whereas IssuePropertiesProjections.laterRelease() is a StringPath.
     */
    BooleanPath laterRelease();

    BooleanPath laterReleaseChanged();

    /**
     * The flags for resources and distribution are declared apart from their value getters, which
     * come further down.
     */
    BooleanPath resourcesChanged();

    BooleanPath distributionChanged();

    StringPath themeId();

    BooleanPath themeIdChanged();

    StringPath sprintId();

    BooleanPath sprintIdChanged();

    NumberPath<Long> earliestStart();

    BooleanPath earliestStartChanged();

    SimplePath<String[]> resources();

    SimplePath<String[]> distribution();

    SimplePath<Long[]> components();

    BooleanPath componentsChanged();

    SimplePath<String[]> labels();

    BooleanPath labelsChanged();

    NumberPath<Long> baselineStart();

    BooleanPath baselineStartChanged();

    NumberPath<Long> baselineEnd();

    BooleanPath baselineEndChanged();

    NumberPath<Long> dueDate();

    BooleanPath dueDateChanged();

    NumberPath<Double> originalStoryPoints();

    BooleanPath originalStoryPointsChanged();

    SimplePath<String[]> originalDistribution();

    BooleanPath originalDistributionChanged();
}
