package com.atlassian.rm.jpo.core.plan.sql;

import com.atlassian.rm.common.basics.persistence.PersistenceException;
import com.atlassian.rm.common.persistence.PluginRelationalPathBase;
import com.atlassian.rm.common.persistence.PluginTableNamePrefix;
import com.atlassian.rm.common.persistence.env.EnvironmentSchemaProvider;
import com.querydsl.core.types.dsl.NumberPath;
import com.querydsl.core.types.dsl.StringPath;

/**
 * Query model of the PLAN_ISSUE_SOURCE table: where a plan takes its issues from. SOURCE_TYPE names an
 * IssueSourceType; SOURCE_VALUE is a board's, project's or filter's id, or the JQL of a custom source.
 */
public class QPlanIssueSource extends PluginRelationalPathBase<QPlanIssueSource>
{
    private final NumberPath<Long> planId = createNumber("PLAN_ID", Long.class);
    /**
     * This must exactly name an IssueSourceType constant, because get() reads it with valueOf, and
     * any other value fails the load of the whole plan.
     */
    private final StringPath sourceType = createString("SOURCE_TYPE");
    private final StringPath sourceValue = createString("SOURCE_VALUE");
    /**
     * A NULL in this nullable column reads as an absent planning-unit conversion factor.
     */
    private final NumberPath<Double> conversionFactor = createNumber("CONVERSION_FACTOR", Double.class);

    public QPlanIssueSource(final EnvironmentSchemaProvider schemaProvider, final String alias) throws PersistenceException
    {
        super(schemaProvider, QPlanIssueSource.class, PluginTableNamePrefix.PORTFOLIO, alias, "PLAN_ISSUE_SOURCE");
    }

    public NumberPath<Long> planId()
    {
        return planId;
    }

    public StringPath sourceType()
    {
        return sourceType;
    }

    public StringPath sourceValue()
    {
        return sourceValue;
    }

    public NumberPath<Double> conversionFactor()
    {
        return conversionFactor;
    }
}
