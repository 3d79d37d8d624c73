package com.atlassian.rm.jpo.issueloading.vertigo.database.qdsl;

import com.querydsl.core.types.dsl.NumberPath;
import com.querydsl.sql.RelationalPathBase;

/**
 * Query model of the host's issue link table: a link of type linktype from source to destination.
 */
public class QIssueLink extends RelationalPathBase<QIssueLink>
{
    public final NumberPath<Long> id = createNumber("id", Long.class);
    public final NumberPath<Long> linktype = createNumber("linktype", Long.class);
    public final NumberPath<Long> source = createNumber("source", Long.class);
    public final NumberPath<Long> destination = createNumber("destination", Long.class);

    public QIssueLink(final String alias)
    {
        super(QIssueLink.class, alias, "", "issuelink");
    }
}
