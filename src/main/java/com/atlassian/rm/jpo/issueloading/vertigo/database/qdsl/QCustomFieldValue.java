/*
 * Maps the customfieldvalue table for Querydsl SQL queries under a caller-chosen alias. The issue
 * and customfield columns hold ids, and each row carries a text value column and a numeric value
 * column.
 */
package com.atlassian.rm.jpo.issueloading.vertigo.database.qdsl;

import com.querydsl.core.types.dsl.NumberPath;
import com.querydsl.core.types.dsl.StringPath;
import com.querydsl.sql.RelationalPathBase;

/**
 * Query model of the host's custom field value table.
 */
public class QCustomFieldValue extends RelationalPathBase<QCustomFieldValue>
{
    public final NumberPath<Long> issue = createNumber("issue", Long.class);
    public final NumberPath<Long> customfield = createNumber("customfield", Long.class);
    public final StringPath stringvalue = createString("stringvalue");
    public final NumberPath<Double> numbervalue = createNumber("numbervalue", Double.class);

    public QCustomFieldValue(final String alias)
    {
        super(QCustomFieldValue.class, alias, "", "customfieldvalue");
    }
}
