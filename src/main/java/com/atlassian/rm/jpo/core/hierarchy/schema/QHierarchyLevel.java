package com.atlassian.rm.jpo.core.hierarchy.schema;

import com.atlassian.rm.common.basics.persistence.PersistenceException;
import com.atlassian.rm.common.persistence.PluginRelationalPathBase;
import com.atlassian.rm.common.persistence.PluginTableNamePrefix;
import com.atlassian.rm.common.persistence.env.EnvironmentSchemaProvider;
import com.querydsl.core.types.dsl.NumberPath;
import com.querydsl.core.types.dsl.StringPath;

/**
 * Query model of the HIERARCHY_LEVEL table: the levels above epic, POSITION 1 right above epic, each with the ids of
 * its issue types separated by commas.
 */
public class QHierarchyLevel extends PluginRelationalPathBase<QHierarchyLevel>
{
    /**
     * POSITION is only a sort key: levels are read in ascending order, so gaps in the numbering
     * change nothing.
     */
    private final NumberPath<Integer> position = createNumber("POSITION", Integer.class);
    /**
     * Ids separated by commas, e.g. "10001, 10002". Spaces around ids and empty entries are
     * ignored when read.
     */
    private final StringPath issueTypeIds = createString("ISSUE_TYPE_IDS");

    public QHierarchyLevel(final EnvironmentSchemaProvider schemaProvider) throws PersistenceException
    {
        // The alias is always hierarchy_level; the table name gets the PORTFOLIO prefix.
        super(schemaProvider, QHierarchyLevel.class, PluginTableNamePrefix.PORTFOLIO, "hierarchy_level", "HIERARCHY_LEVEL");
    }

    public NumberPath<Integer> position()
    {
        return position;
    }

    public StringPath issueTypeIds()
    {
        return issueTypeIds;
    }
}
