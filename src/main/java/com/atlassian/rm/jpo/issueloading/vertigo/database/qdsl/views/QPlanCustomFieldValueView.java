/*
 * Maps the PLAN_CF_VALUE_VIEW view for Querydsl SQL queries. Its columns are reachable only
 * through accessors, so callers can read the paths but cannot reassign them. Each row ties a plan
 * and an issue to one custom field and carries the value in separate number, string, text and date
 * columns.
 */
package com.atlassian.rm.jpo.issueloading.vertigo.database.qdsl.views;

import com.atlassian.rm.common.basics.persistence.PersistenceException;
import com.atlassian.rm.common.persistence.PluginRelationalPathBase;
import com.atlassian.rm.common.persistence.PluginTableNamePrefix;
import com.atlassian.rm.common.persistence.env.EnvironmentSchemaProvider;
import com.querydsl.core.types.dsl.DateTimePath;
import com.querydsl.core.types.dsl.NumberPath;
import com.querydsl.core.types.dsl.StringPath;

import java.sql.Timestamp;

/**
 * Query model of the view PLAN_CF_VALUE_VIEW: the host's custom field values of the fields a plan shows, one row per
 * value (ID: the value's id in the host's customfieldvalue).
 */
public class QPlanCustomFieldValueView extends PluginRelationalPathBase<QPlanCustomFieldValueView>
{
    /**
     * Column names are upper case to match the view, and the paths are created by the base class's
     * create methods, so each belongs to this instance's alias.
     */
    private final NumberPath<Long> plan = createNumber("PLAN_ID", Long.class);
    private final NumberPath<Long> issue = createNumber("ISSUE_ID", Long.class);
    private final NumberPath<Long> customField = createNumber("CUSTOM_FIELD_ID", Long.class);
    private final NumberPath<Double> numberValue = createNumber("NUMBER_VALUE", Double.class);
    private final StringPath stringValue = createString("STRING_VALUE");
    private final StringPath textValue = createString("TEXT_VALUE");
    private final DateTimePath<Timestamp> dateValue = createDateTime("DATE_VALUE", Timestamp.class);

    /**
     * The constructor is package-private, so instances come from QPlanCustomFieldValueViewFactory
     * in the same package. It passes the view name with the PORTFOLIO prefix and the schema
     * provider to PluginRelationalPathBase, and a PersistenceException from that propagates.
     */
    QPlanCustomFieldValueView(final EnvironmentSchemaProvider schemaProvider, final String alias) throws PersistenceException
    {
        super(schemaProvider, QPlanCustomFieldValueView.class, PluginTableNamePrefix.PORTFOLIO, alias, "PLAN_CF_VALUE_VIEW");
    }

    public NumberPath<Long> plan()
    {
        return plan;
    }

    public NumberPath<Long> issue()
    {
        return issue;
    }

    public NumberPath<Long> customField()
    {
        return customField;
    }

    public NumberPath<Double> numberValue()
    {
        return numberValue;
    }

    public StringPath stringValue()
    {
        return stringValue;
    }

    public StringPath textValue()
    {
        return textValue;
    }

    public DateTimePath<Timestamp> dateValue()
    {
        return dateValue;
    }
}
