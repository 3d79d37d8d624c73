package com.atlassian.rm.jpo.issueloading.vertigo.database.qdsl;

import com.querydsl.core.types.dsl.NumberPath;
import com.querydsl.core.types.dsl.StringPath;
import com.querydsl.sql.RelationalPathBase;

/**
 * Query model of the host's project table (pkey: the field key).
 */
public class QProject extends RelationalPathBase<QProject>
{
    public final NumberPath<Long> id = createNumber("id", Long.class);
    public final StringPath key = createString("pkey");

    /**
     * Host table with no schema; the alias keeps separate joins of the project table apart.
     */
    public QProject(final String alias)
    {
        super(QProject.class, alias, "", "project");
    }
}
