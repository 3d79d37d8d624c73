/*
 * Declares the Querydsl paths for issue property values: one boolean, three strings, three Long
 * numbers, one Double and four String arrays. RawIssuePropertiesProjections binds each one to a
 * column whose name starts with props_.
 */
package com.atlassian.rm.jpo.issueloading.vertigo.database.composer.allissues;

import com.querydsl.core.types.dsl.BooleanPath;
import com.querydsl.core.types.dsl.NumberPath;
import com.querydsl.core.types.dsl.SimplePath;
import com.querydsl.core.types.dsl.StringPath;

public interface IssuePropertiesProjections
{
    BooleanPath exlcudedFromPlan();

    StringPath jpoParentId();

    StringPath teamId();

    StringPath laterRelease();

    NumberPath<Long> earliestStart();

    SimplePath<String[]> themes();

    SimplePath<String[]> resources();

    SimplePath<String[]> distribution();

    NumberPath<Long> baselineStart();

    NumberPath<Long> baselineEnd();

    NumberPath<Double> originalStorypoints();

    SimplePath<String[]> originalDistribution();
}
