// Stand-in for the issue tracker's API: the query type of the host's issue table, jiraissue.
package com.atlassian.jira.model.querydsl;

import com.querydsl.core.types.dsl.NumberPath;
import com.querydsl.sql.RelationalPathBase;

public class QIssue extends RelationalPathBase<QIssue>
{
    public final NumberPath<Long> id = createNumber("id", Long.class);
    public final NumberPath<Long> project = createNumber("project", Long.class);

    public QIssue(final String alias)
    {
        super(QIssue.class, alias, "", "jiraissue");
    }
}
