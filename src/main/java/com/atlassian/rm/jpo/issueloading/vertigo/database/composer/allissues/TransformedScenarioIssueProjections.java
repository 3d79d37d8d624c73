/*
 * Re-roots the scenario issue columns of another ScenarioIssueProjections under a QueryDSL
 * PathBuilder, so a query can read them through the builder's root. Most value paths come with a
 * matching boolean path whose name ends in Changed. Each accessor, whether it returns a value or a
 * flag, forwards to the wrapped method of the same name and hands the result to pathBuilder.get,
 * which builds a path of the same kind and name under the builder. The builder and the wrapped
 * projection are set once in the constructor and only read afterwards, so any number of accessors
 * can be called in any order.
 */
package com.atlassian.rm.jpo.issueloading.vertigo.database.composer.allissues;

import com.querydsl.core.Tuple;
import com.querydsl.core.types.dsl.BooleanPath;
import com.querydsl.core.types.dsl.NumberPath;
import com.querydsl.core.types.dsl.PathBuilder;
import com.querydsl.core.types.dsl.SimplePath;
import com.querydsl.core.types.dsl.StringPath;

public class TransformedScenarioIssueProjections implements ScenarioIssueProjections
{
    /**
     * Root shared by all returned paths; two wrappers built on different builders give paths with
     * equal names but different roots.
     */
    private final PathBuilder<Tuple> pathBuilder;
    /**
     * Supplies the name and path type for each accessor; this class adds no columns of its own.
     */
    private final ScenarioIssueProjections issueProjections;

    /**
     * No null checks are made; a null argument fails with a NullPointerException only once an
     * accessor is called.
     */
    public TransformedScenarioIssueProjections(final PathBuilder<Tuple> pathBuilder,
            final ScenarioIssueProjections issueProjections)
    {
        this.pathBuilder = pathBuilder;
        this.issueProjections = issueProjections;
    }

    @Override
    public StringPath itemKey()
    {
        // itemKey, scenario and scenarioType have no Changed companion, unlike most accessors that
        // follow.
        return pathBuilder.get(issueProjections.itemKey());
    }

    @Override
    public NumberPath<Long> scenario()
    {
        return pathBuilder.get(issueProjections.scenario());
    }

    @Override
    public StringPath scenarioType()
    {
        return pathBuilder.get(issueProjections.scenarioType());
    }

    @Override
    public StringPath title()
    {
        // The value and its flag are separate paths: the flag comes from titleChanged on the
        // wrapped object and is not worked out here by comparing values.
        return pathBuilder.get(issueProjections.title());
    }

    @Override
    public BooleanPath titleChanged()
    {
        return pathBuilder.get(issueProjections.titleChanged());
    }

    @Override
    public StringPath description()
    {
        return pathBuilder.get(issueProjections.description());
    }

    @Override
    public BooleanPath descriptionChanged()
    {
        return pathBuilder.get(issueProjections.descriptionChanged());
    }

    @Override
    public NumberPath<Long> timeEstimate()
    {
        return pathBuilder.get(issueProjections.timeEstimate());
    }

    @Override
    public BooleanPath timeEstimateChanged()
    {
        return pathBuilder.get(issueProjections.timeEstimateChanged());
    }

    @Override
    public NumberPath<Long> originalTimeEstimate()
    {
        return pathBuilder.get(issueProjections.originalTimeEstimate());
    }

    @Override
    public BooleanPath originalTimeEstimateChanged()
    {
        return pathBuilder.get(issueProjections.originalTimeEstimateChanged());
    }

    @Override
    public NumberPath<Double> storyPointsEstimate()
    {
        return pathBuilder.get(issueProjections.storyPointsEstimate());
    }

    @Override
    public BooleanPath storyPointsEstimateChanged()
    {
        return pathBuilder.get(issueProjections.storyPointsEstimateChanged());
    }

    @Override
    public StringPath teamKey()
    {
        // teamKey is paired with teamIdChanged although the names differ; each method calls only
        // its own namesake on the wrapped object, so the code enforces no pairing.
        return pathBuilder.get(issueProjections.teamKey());
    }

    @Override
    public BooleanPath teamIdChanged()
    {
        return pathBuilder.get(issueProjections.teamIdChanged());
    }

    @Override
    public StringPath parentId()
    {
        return pathBuilder.get(issueProjections.parentId());
    }

    @Override
    public BooleanPath parentIdChanged()
    {
        return pathBuilder.get(issueProjections.parentIdChanged());
    }

    @Override
    public StringPath versionId()
    {
        return pathBuilder.get(issueProjections.versionId());
    }

    @Override
    public BooleanPath versionIdChanged()
    {
        return pathBuilder.get(issueProjections.versionIdChanged());
    }

    @Override
    public NumberPath<Long> projectId()
    {
        return pathBuilder.get(issueProjections.projectId());
    }

    @Override
    public BooleanPath projectIdChanged()
    {
        return pathBuilder.get(issueProjections.projectIdChanged());
    }

    @Override
    public NumberPath<Long> typeId()
    {
        return pathBuilder.get(issueProjections.typeId());
    }

    @Override
    public BooleanPath typeIdChanged()
    {
        return pathBuilder.get(issueProjections.typeIdChanged());
    }

    @Override
    public StringPath statusId()
    {
        return pathBuilder.get(issueProjections.statusId());
    }

    @Override
    public BooleanPath statusIdChanged()
    {
        return pathBuilder.get(issueProjections.statusIdChanged());
    }

    @Override
    public BooleanPath laterRelease()
    {
        // laterRelease is a BooleanPath here, whereas the issue properties interface declares a
        // StringPath with the same name, so paths from the two wrappers cannot be swapped.
        return pathBuilder.get(issueProjections.laterRelease());
    }

    @Override
    public BooleanPath laterReleaseChanged()
    {
        return pathBuilder.get(issueProjections.laterReleaseChanged());
    }

    @Override
    public BooleanPath resourcesChanged()
    {
        // resourcesChanged and distributionChanged come before the resources and distribution
        // values further down; each flag is an independent path, whatever its position.
        return pathBuilder.get(issueProjections.resourcesChanged());
    }

    @Override
    public BooleanPath distributionChanged()
    {
        return pathBuilder.get(issueProjections.distributionChanged());
    }

    @Override
    public BooleanPath labelsChanged()
    {
        return pathBuilder.get(issueProjections.labelsChanged());
    }

    @Override
    public NumberPath<Long> baselineStart()
    {
        return pathBuilder.get(issueProjections.baselineStart());
    }

    @Override
    public BooleanPath baselineStartChanged()
    {
        return pathBuilder.get(issueProjections.baselineStartChanged());
    }

    @Override
    public NumberPath<Long> baselineEnd()
    {
        return pathBuilder.get(issueProjections.baselineEnd());
    }

    @Override
    public BooleanPath baselineEndChanged()
    {
        return pathBuilder.get(issueProjections.baselineEndChanged());
    }

    @Override
    public NumberPath<Long> dueDate()
    {
        return pathBuilder.get(issueProjections.dueDate());
    }

    @Override
    public BooleanPath dueDateChanged()
    {
        return pathBuilder.get(issueProjections.dueDateChanged());
    }

    @Override
    public NumberPath<Double> originalStoryPoints()
    {
        return pathBuilder.get(issueProjections.originalStoryPoints());
    }

    @Override
    public BooleanPath originalStoryPointsChanged()
    {
        return pathBuilder.get(issueProjections.originalStoryPointsChanged());
    }

    @Override
    public SimplePath<String[]> originalDistribution()
    {
        // Array-valued column: the SimplePath overload of get keeps the String[] type, so the
        // column is read as an array.
        return pathBuilder.get(issueProjections.originalDistribution());
    }

    @Override
    public BooleanPath originalDistributionChanged()
    {
        return pathBuilder.get(issueProjections.originalDistributionChanged());
    }

    @Override
    public StringPath themeId()
    {
        return pathBuilder.get(issueProjections.themeId());
    }

    @Override
    public BooleanPath themeIdChanged()
    {
        return pathBuilder.get(issueProjections.themeIdChanged());
    }

    @Override
    public StringPath sprintId()
    {
        return pathBuilder.get(issueProjections.sprintId());
    }

    @Override
    public BooleanPath sprintIdChanged()
    {
        return pathBuilder.get(issueProjections.sprintIdChanged());
    }

    @Override
    public NumberPath<Long> earliestStart()
    {
        return pathBuilder.get(issueProjections.earliestStart());
    }

    @Override
    public BooleanPath earliestStartChanged()
    {
        return pathBuilder.get(issueProjections.earliestStartChanged());
    }

    @Override
    public SimplePath<String[]> resources()
    {
        return pathBuilder.get(issueProjections.resources());
    }

    @Override
    public SimplePath<String[]> distribution()
    {
        return pathBuilder.get(issueProjections.distribution());
    }

    @Override
    public SimplePath<Long[]> components()
    {
        // components is Long[] while labels below is String[]; each accessor keeps the type its
        // wrapped counterpart declares.
        return pathBuilder.get(issueProjections.components());
    }

    @Override
    public BooleanPath componentsChanged()
    {
        return pathBuilder.get(issueProjections.componentsChanged());
    }

    @Override
    public SimplePath<String[]> labels()
    {
        // labels is the last accessor; its flag is labelsChanged, declared above.
        return pathBuilder.get(issueProjections.labels());
    }
}
