package com.atlassian.rm.jpo.issueloading.vertigo.database.qdsl;

import com.querydsl.core.types.dsl.NumberPath;
import com.querydsl.core.types.dsl.StringPath;
import com.querydsl.sql.RelationalPathBase;

/**
 * Query model of the host's custom field table (cfname: the field name).
 */
public class QCustomField extends RelationalPathBase<QCustomField>
{
    public final NumberPath<Long> id = createNumber("id", Long.class);
    public final StringPath name = createString("cfname");

    /**
     * Host table with an empty schema string, unlike QLexoRank and QSprint, which take their
     * schema from the schema provider.
     */
    public QCustomField(final String alias)
    {
        super(QCustomField.class, alias, "", "customfield");
    }
}
