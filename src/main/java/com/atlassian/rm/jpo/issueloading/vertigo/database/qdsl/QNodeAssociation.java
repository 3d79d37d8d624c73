package com.atlassian.rm.jpo.issueloading.vertigo.database.qdsl;

import com.querydsl.core.types.dsl.NumberPath;
import com.querydsl.core.types.dsl.StringPath;
import com.querydsl.sql.RelationalPathBase;

/**
 * Query model of the host's node association table, which links an issue to its fix versions and components.
 */
public class QNodeAssociation extends RelationalPathBase<QNodeAssociation>
{
    public final NumberPath<Long> sourceNodeId = createNumber("source_node_id", Long.class);
    public final NumberPath<Long> sinkNodeId = createNumber("sink_node_id", Long.class);
    /**
     * Both fix-version and component links share this table, so queries filter on association_type
     * to keep only one kind.
     */
    public final StringPath associationType = createString("association_type");

    public QNodeAssociation(final String alias)
    {
        super(QNodeAssociation.class, alias, "", "nodeassociation");
    }
}
