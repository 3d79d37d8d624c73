/*
 * Names the ten array-typed columns that carry aggregated assignment values, with one accessor per
 * assignment field.
 */
package com.atlassian.rm.jpo.issueloading.vertigo.database.composer.assignments;

import com.querydsl.core.types.dsl.SimplePath;

public interface AssignmentsProjections
{
    SimplePath<String[]> project();
    SimplePath<Long[]> intervalStart();
    SimplePath<Long[]> intervalEnd();
    SimplePath<String[]> resource();
    SimplePath<String[]> skill();
    SimplePath<String[]> stage();
    SimplePath<String[]> team();
    SimplePath<String[]> version();
    SimplePath<Integer[]> sprintIndex();
    SimplePath<Double[]> workload();
}
