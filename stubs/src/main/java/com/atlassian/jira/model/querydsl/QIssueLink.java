// Stand-in for the issue tracker's API: the query type of the host's issue link table, issuelink.
package com.atlassian.jira.model.querydsl;

import com.querydsl.core.types.dsl.NumberPath;
import com.querydsl.sql.RelationalPathBase;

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
