/*
 * Exposes the same set of custom-field paths as the issue-level class but under the
 * scen_issue_customfields_ prefix. Code written against the shared custom-fields interface can
 * therefore read scenario rows just by being given this class. Each getter returns a static path
 * that is built once when the class loads.
 */
package com.atlassian.rm.jpo.issueloading.vertigo.database.composer.allissues;

import com.querydsl.core.types.dsl.Expressions;
import com.querydsl.core.types.dsl.NumberPath;
import com.querydsl.core.types.dsl.SimplePath;

public class RawScenarioIssueCustomFieldsDataProjections implements ScenarioIssueCustomFieldsDataProjections
{
    private static final String PREFIX = "scen_issue_customfields_";

    /**
     * issueId() returns this path, so callers of issueId() on this class get the scenario_issue_id
     * column, not an issue_id column.
     */
    private static final NumberPath<Long> SCENARIO_ISSUE = Expressions.numberPath(Long.class, PREFIX + "scenario_issue_id");

    private static final SimplePath<Long[]> IDS = Expressions.simplePath(Long[].class, PREFIX + "ids");

    private static final SimplePath<String[]> STRING_VALUES = Expressions.simplePath(String[].class, PREFIX + "string_values");

    private static final SimplePath<String[]> TEXT_VALUES = Expressions.simplePath(String[].class, PREFIX + "text_values");

    private static final SimplePath<Double[]> NUMBER_VALUES = Expressions.simplePath(Double[].class, PREFIX + "number_values");

    private static final SimplePath<Long[]> DATE_VALUES = Expressions.simplePath(Long[].class, PREFIX + "date_values");

    @Override
    public NumberPath<Long> issueId()
    {
        return SCENARIO_ISSUE;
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
