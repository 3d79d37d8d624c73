/*
 * Binds custom-field columns prefixed issue_customfields_ to Querydsl paths: one Long issue id
 * plus arrays of field ids and of string, text, number and date values. Date values are typed
 * Long[], not a date type, so consumers receive raw numbers with no conversion here.
 */
package com.atlassian.rm.jpo.issueloading.vertigo.database.composer.allissues;

import com.querydsl.core.types.dsl.Expressions;
import com.querydsl.core.types.dsl.NumberPath;
import com.querydsl.core.types.dsl.SimplePath;

public class RawIssueCustomFieldsDataProjections implements IssueCustomFieldsDataProjections
{
    private static final String PREFIX = "issue_customfields_";

    private static final NumberPath<Long> ISSUE_ID = Expressions.numberPath(Long.class, PREFIX + "issue_id");

    /**
     * customFieldIds() returns this path, while the column itself is only issue_customfields_ids.
     */
    private static final SimplePath<Long[]> IDS = Expressions.simplePath(Long[].class, PREFIX + "ids");

    private static final SimplePath<String[]> STRING_VALUES = Expressions.simplePath(String[].class, PREFIX + "string_values");

    private static final SimplePath<String[]> TEXT_VALUES = Expressions.simplePath(String[].class, PREFIX + "text_values");

    private static final SimplePath<Double[]> NUMBER_VALUES = Expressions.simplePath(Double[].class, PREFIX + "number_values");

    private static final SimplePath<Long[]> DATE_VALUES = Expressions.simplePath(Long[].class, PREFIX + "date_values");

    @Override
    public NumberPath<Long> issueId()
    {
        return ISSUE_ID;
    }

    @Override
    public SimplePath<Long[]> customFieldIds()
    {
        return IDS;
    }

    @Override
    public SimplePath<String[]> stringValues()
    {
        return STRING_VALUES;
    }

    @Override
    public SimplePath<String[]> textValues()
    {
        return TEXT_VALUES;
    }

    @Override
    public SimplePath<Double[]> numberValues()
    {
        return NUMBER_VALUES;
    }

    @Override
    public SimplePath<Long[]> dateValues()
    {
        return DATE_VALUES;
    }
}
