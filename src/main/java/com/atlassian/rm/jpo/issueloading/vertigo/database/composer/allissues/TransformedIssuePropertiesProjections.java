/*
 * Re-roots the issue property columns of another IssuePropertiesProjections under a QueryDSL
 * PathBuilder. These cover plan exclusion, parent, team, release, start and baseline dates,
 * resources, themes, distribution and the original estimates. Each method forwards to the wrapped
 * method of the same name and passes its path to pathBuilder.get, which builds a path of the same
 * kind and name under the builder's root. The class keeps no per-call state, so accessors can be
 * called in any order.
 */
package com.atlassian.rm.jpo.issueloading.vertigo.database.composer.allissues;

import com.querydsl.core.Tuple;
import com.querydsl.core.types.dsl.BooleanPath;
import com.querydsl.core.types.dsl.NumberPath;
import com.querydsl.core.types.dsl.PathBuilder;
import com.querydsl.core.types.dsl.SimplePath;
import com.querydsl.core.types.dsl.StringPath;

public class TransformedIssuePropertiesProjections implements IssuePropertiesProjections
{
    /**
     * Shared root for all returned paths.
     */
    private final PathBuilder<Tuple> pathBuilder;
    /**
     * Source of the name and type of each path; this class adds no columns of its own.
     */
    private final IssuePropertiesProjections issuePropertiesProjections;

    public TransformedIssuePropertiesProjections(final PathBuilder<Tuple> pathBuilder,
            final IssuePropertiesProjections issuePropertiesProjections)
    {
        this.pathBuilder = pathBuilder;
        this.issuePropertiesProjections = issuePropertiesProjections;
    }

    @Override
    public BooleanPath exlcudedFromPlan()
    {
        return pathBuilder.get(issuePropertiesProjections.exlcudedFromPlan());
    }

    @Override
    public StringPath jpoParentId()
    {
        // Parent and team ids are string paths here, not numbers, following the wrapped
        // declarations.
        return pathBuilder.get(issuePropertiesProjections.jpoParentId());
    }

    @Override
    public StringPath teamId()
    {
        return pathBuilder.get(issuePropertiesProjections.teamId());
    }

    @Override
    public StringPath laterRelease()
    {
        // laterRelease is a StringPath in this interface, while the scenario projections declare a
        // BooleanPath with the same name, so the two are not interchangeable.
        return pathBuilder.get(issuePropertiesProjections.laterRelease());
    }

    @Override
    public NumberPath<Long> earliestStart()
    {
        // Start and baseline dates are Long number paths; their meaning comes from the wrapped
        // column, and this wrapper passes them through unchanged.
        return pathBuilder.get(issuePropertiesProjections.earliestStart());
    }

    @Override
    public SimplePath<String[]> resources()
    {
        return pathBuilder.get(issuePropertiesProjections.resources());
    }

    @Override
    public SimplePath<String[]> themes()
    {
        return pathBuilder.get(issuePropertiesProjections.themes());
    }

    @Override
    public SimplePath<String[]> distribution()
    {
        return pathBuilder.get(issuePropertiesProjections.distribution());
    }

    @Override
    public NumberPath<Long> baselineStart()
    {
        return pathBuilder.get(issuePropertiesProjections.baselineStart());
    }

    @Override
    public NumberPath<Long> baselineEnd()
    {
        return pathBuilder.get(issuePropertiesProjections.baselineEnd());
    }

    @Override
    public NumberPath<Double> originalStorypoints()
    {
        return pathBuilder.get(issuePropertiesProjections.originalStorypoints());
    }

    @Override
    public SimplePath<String[]> originalDistribution()
    {
        // The wrapped object is asked again on each call, so the path returned always reflects
        // what it currently reports.
        return pathBuilder.get(issuePropertiesProjections.originalDistribution());
    }
}
