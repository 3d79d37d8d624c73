/*
 * Declares Querydsl paths for extra per-issue data: fix versions, an excluded-versions flag, story
 * points, sprint and whether it has started, linked parent, component ids and labels, so query
 * builders can reference them with their column types.
 */
package com.atlassian.rm.jpo.issueloading.vertigo.database.composer.allissues;

import com.querydsl.core.types.dsl.BooleanPath;
import com.querydsl.core.types.dsl.NumberPath;
import com.querydsl.core.types.dsl.SimplePath;
import com.querydsl.core.types.dsl.StringPath;

public interface AdditionalIssueDataProjections
{

    SimplePath<String[]> fixVersions();

    BooleanPath hasExcludedVersions();

    NumberPath<Double> storyPoints();

    StringPath sprint();

    BooleanPath sprintStarted();

    NumberPath<Long> linkedParent();

    SimplePath<Long[]> components();

    SimplePath<String[]> labels();

}
