/*
 * Column paths for per-issue custom field data, keyed by issue id. Field ids and values are
 * exposed as array-typed paths, with dates as Long arrays.
 */
package com.atlassian.rm.jpo.issueloading.vertigo.database.composer.allissues;

import com.querydsl.core.types.dsl.NumberPath;
import com.querydsl.core.types.dsl.SimplePath;

public interface IssueCustomFieldsDataProjections
{
    NumberPath<Long> issueId();

    SimplePath<Long[]> customFieldIds();

    SimplePath<String[]> stringValues();

    SimplePath<String[]> textValues();

    SimplePath<Double[]> numberValues();

    SimplePath<Long[]> dateValues();
}
