package com.atlassian.rm.jpo.issueloading.vertigo.database.qdsl;

import com.querydsl.core.types.dsl.NumberPath;
import com.querydsl.core.types.dsl.StringPath;
import com.querydsl.sql.RelationalPathBase;

/**
 * Query model of the host's label table (fieldid null: the system labels field).
 */
public class QLabel extends RelationalPathBase<QLabel>
{
    public final NumberPath<Long> issue = createNumber("issue", Long.class);
    /**
     * To read only the system labels field, filter on fieldid being null; a non-null fieldid names
     * some other field.
     */
    public final NumberPath<Long> fieldid = createNumber("fieldid", Long.class);
    public final StringPath label = createString("label");

    public QLabel(final String alias)
    {
        super(QLabel.class, alias, "", "label");
    }
}
