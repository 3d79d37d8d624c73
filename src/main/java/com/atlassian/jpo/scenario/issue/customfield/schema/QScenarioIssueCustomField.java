/*
 * Gives typed Querydsl paths for the columns of the scenario issue custom-field table, so queries
 * refer to columns through these getters rather than raw names. Instances come from the factory in
 * this package under a caller-chosen alias. The base class is handed the schema provider, table
 * prefix and table name, and each field initializer then makes one path. A value is held by type
 * across four columns: two Strings, a Double and a Long.
 */
package com.atlassian.jpo.scenario.issue.customfield.schema;

import com.atlassian.rm.common.basics.persistence.PersistenceException;
import com.atlassian.rm.common.persistence.PluginRelationalPathBase;
import com.atlassian.rm.common.persistence.PluginTableNamePrefix;
import com.atlassian.rm.common.persistence.env.EnvironmentSchemaProvider;
import com.querydsl.core.types.dsl.NumberPath;
import com.querydsl.core.types.dsl.StringPath;

/**
 * Query model of the SCENARIO_ISSUE_CUSTOM_FIELD table: a scenario's value of one of the plan's custom fields for an
 * issue (NUMBER_VALUE: a date's or a whole number's value).
 */
public class QScenarioIssueCustomField extends PluginRelationalPathBase<QScenarioIssueCustomField>
{
    /**
     * Java runs these initializers after the super constructor returns, so the paths are made once
     * the base class knows its table and alias.
     */
    private final NumberPath<Long> scenarioIssue = createNumber("SCENARIO_ISSUE_ID", Long.class);
    private final NumberPath<Long> planCustomFieldId = createNumber("PLAN_CUSTOM_FIELD_ID", Long.class);
    private final StringPath stringValue = createString("STRING_VALUE");
    private final StringPath textValue = createString("TEXT_VALUE");
    private final NumberPath<Double> doubleValue = createNumber("DOUBLE_VALUE", Double.class);
    private final NumberPath<Long> numberValue = createNumber("NUMBER_VALUE", Long.class);

    /**
     * Package-private, so code in other packages gets instances only through the factory; a
     * PersistenceException from the base constructor passes up to it.
     */
    QScenarioIssueCustomField(final EnvironmentSchemaProvider schemaProvider, final String alias) throws PersistenceException
    {
        super(schemaProvider, QScenarioIssueCustomField.class, PluginTableNamePrefix.PORTFOLIO, alias, "SCENARIO_ISSUE_CUSTOM_FIELD");
    }

    public NumberPath<Long> scenarioIssue()
    {
        return scenarioIssue;
    }

    public NumberPath<Long> planCustomFieldId()
    {
        return planCustomFieldId;
    }

    public StringPath stringValue()
    {
        return stringValue;
    }

    public StringPath textValue()
    {
        return textValue;
    }

    public NumberPath<Double> doubleValue()
    {
        return doubleValue;
    }

    public NumberPath<Long> numberValue()
    {
        return numberValue;
    }
}
