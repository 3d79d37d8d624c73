package com.atlassian.rm.jpo.issueloading.vertigo.database.qdsl;

import com.querydsl.core.types.dsl.NumberPath;
import com.querydsl.core.types.dsl.StringPath;
import com.querydsl.sql.RelationalPathBase;

/**
 * Query model of the host's entity property table (json_value: the field value).
 */
public class QEntityProperty extends RelationalPathBase<QEntityProperty>
{
    public final StringPath entityName = createString("entity_name");
    public final NumberPath<Long> entityId = createNumber("entity_id", Long.class);
    public final StringPath propertyKey = createString("property_key");
    public final StringPath value = createString("json_value");

    public QEntityProperty(final String alias)
    {
        super(QEntityProperty.class, alias, "", "entity_property");
    }
}
