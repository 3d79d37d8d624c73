/*
 * Maps the PLAN_ID and THEME_ID columns of the plugin's PLAN_THEME table to typed Querydsl number
 * paths. The paths are made once per instance, so queries can select or filter plan-to-theme rows
 * by either id.
 */
package com.atlassian.jpo.plantheme.schema;

import com.atlassian.rm.common.basics.persistence.PersistenceException;
import com.atlassian.rm.common.persistence.PluginRelationalPathBase;
import com.atlassian.rm.common.persistence.PluginTableNamePrefix;
import com.atlassian.rm.common.persistence.env.EnvironmentSchemaProvider;
import com.querydsl.core.types.dsl.NumberPath;

/**
 * Query model of the PLAN_THEME table: the themes of a plan (the ids issues name in their themes property).
 */
public class QPlanTheme extends PluginRelationalPathBase<QPlanTheme>
{
    private final NumberPath<Long> planId = createNumber("PLAN_ID", Long.class);
    private final NumberPath<Long> themeId = createNumber("THEME_ID", Long.class);

    /**
     * Package-private, so outside this package instances come from QPlanThemeFactory. The base
     * class receives the PORTFOLIO prefix, the alias and the bare table name.
     */
    QPlanTheme(final EnvironmentSchemaProvider schemaProvider, final String alias) throws PersistenceException
    {
        super(schemaProvider, QPlanTheme.class, PluginTableNamePrefix.PORTFOLIO, alias, "PLAN_THEME");
    }

    public NumberPath<Long> planId()
    {
        return planId;
    }

    public NumberPath<Long> themeId()
    {
        return themeId;
    }
}
