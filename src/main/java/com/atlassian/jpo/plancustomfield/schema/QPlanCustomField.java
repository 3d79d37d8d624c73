/*
 * Maps the two columns of the plugin's PLAN_CUSTOM_FIELD table to typed Querydsl number paths. The
 * paths are created once per instance and returned by the accessors, so queries can select, join
 * and filter rows by plan id and custom field id.
 */
package com.atlassian.jpo.plancustomfield.schema;

import com.atlassian.rm.common.basics.persistence.PersistenceException;
import com.atlassian.rm.common.persistence.PluginRelationalPathBase;
import com.atlassian.rm.common.persistence.PluginTableNamePrefix;
import com.atlassian.rm.common.persistence.env.EnvironmentSchemaProvider;
import com.querydsl.core.types.dsl.NumberPath;

/**
 * Query model of the PLAN_CUSTOM_FIELD table: the host's custom fields a plan shows.
 */
public class QPlanCustomField extends PluginRelationalPathBase<QPlanCustomField>
{
    private final NumberPath<Long> planId = createNumber("PLAN_ID", Long.class);
    private final NumberPath<Long> customFieldId = createNumber("CUSTOM_FIELD_ID", Long.class);

    /**
     * Package-private, so code outside this package gets instances from QPlanCustomFieldFactory.
     * The base class takes the PORTFOLIO prefix, the alias and the bare table name.
     */
    QPlanCustomField(final EnvironmentSchemaProvider schemaProvider, final String alias) throws PersistenceException
    {
        super(schemaProvider, QPlanCustomField.class, PluginTableNamePrefix.PORTFOLIO, alias, "PLAN_CUSTOM_FIELD");
    }

    public NumberPath<Long> planId()
    {
        return planId;
    }

    public NumberPath<Long> customFieldId()
    {
        return customFieldId;
    }
}
