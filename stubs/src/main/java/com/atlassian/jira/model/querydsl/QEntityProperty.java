// Stand-in for the issue tracker's API: the query type of the host's entity property table, entity_property.
package com.atlassian.jira.model.querydsl;

import com.querydsl.core.types.dsl.NumberPath;
import com.querydsl.core.types.dsl.StringPath;
import com.querydsl.sql.RelationalPathBase;

public class QEntityProperty extends RelationalPathBase<QEntityProperty>
{
    public final StringPath entityName = createString("entity_name");
    public final NumberPath<Long> entityId = createNumber("entity_id", Long.class);
    public final StringPath propertyKey = createString("property_key");
    /**
     * The property's JSON text.
     */
    public final StringPath value = createString("json_value");

    public QEntityProperty(final String alias)
    {
        super(QEntityProperty.class, alias, "", "entity_property");
    }
}
