/*
 * Re-roots the fix-version, sprint, story-point, parent, component and label columns described by
 * another AdditionalIssueDataProjections under a QueryDSL PathBuilder. Each method asks the
 * wrapped projection for its path and passes it to pathBuilder.get, which returns a path of the
 * same kind and name under the builder's root. Both collaborators are set once in the constructor
 * and only read afterwards.
 */
package com.atlassian.rm.jpo.issueloading.vertigo.database.composer.allissues;

import com.querydsl.core.Tuple;
import com.querydsl.core.types.dsl.BooleanPath;
import com.querydsl.core.types.dsl.NumberPath;
import com.querydsl.core.types.dsl.PathBuilder;
import com.querydsl.core.types.dsl.SimplePath;
import com.querydsl.core.types.dsl.StringPath;

public class TransformedAdditionalIssueDataProjections implements AdditionalIssueDataProjections
{
    /**
     * Root for every path this class returns; because one builder backs all methods, their paths
     * all share that root.
     */
    private final PathBuilder<Tuple> pathBuilder;
    /**
     * Supplies the column name and path type for each accessor; it is consulted on every call, and
     * its paths are never handed out directly.
     */
    private final AdditionalIssueDataProjections additionalIssueDataProjections;

    /**
     * Neither argument is checked, so a null one shows up only as a NullPointerException when an
     * accessor is first called.
     */
    public TransformedAdditionalIssueDataProjections(final PathBuilder<Tuple> pathBuilder,
            final AdditionalIssueDataProjections additionalIssueDataProjections)
    {
        this.pathBuilder = pathBuilder;
        this.additionalIssueDataProjections = additionalIssueDataProjections;
    }

    @Override
    public SimplePath<String[]> fixVersions()
    {
        // Array-valued column: the SimplePath overload of get keeps the String[] type, so callers
        // read it as an array, as they would from the wrapped projection.
        return pathBuilder.get(additionalIssueDataProjections.fixVersions());
    }

    @Override
    public BooleanPath hasExcludedVersions()
    {
        return pathBuilder.get(additionalIssueDataProjections.hasExcludedVersions());
    }

    @Override
    public NumberPath<Double> storyPoints()
    {
        return pathBuilder.get(additionalIssueDataProjections.storyPoints());
    }

    @Override
    public StringPath sprint()
    {
        return pathBuilder.get(additionalIssueDataProjections.sprint());
    }

    @Override
    public BooleanPath sprintStarted()
    {
        return pathBuilder.get(additionalIssueDataProjections.sprintStarted());
    }

    @Override
    public NumberPath<Long> linkedParent()
    {
        return pathBuilder.get(additionalIssueDataProjections.linkedParent());
    }

    @Override
    public SimplePath<Long[]> components()
    {
        // Components come back as a Long[] path while labels are String[]; each accessor keeps
        // whatever type its wrapped counterpart declares.
        return pathBuilder.get(additionalIssueDataProjections.components());
    }

    @Override
    public SimplePath<String[]> labels()
    {
        return pathBuilder.get(additionalIssueDataProjections.labels());
    }
}
