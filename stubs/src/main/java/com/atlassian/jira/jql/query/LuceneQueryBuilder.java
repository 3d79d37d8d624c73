// Stand-in for the issue tracker's API: turns a JQL clause into a query over the issue index.
package com.atlassian.jira.jql.query;

import com.atlassian.jira.issue.search.SearchException;
import com.atlassian.query.clause.Clause;

import org.apache.lucene.search.Query;

public interface LuceneQueryBuilder
{
    Query createLuceneQuery(QueryCreationContext queryCreationContext, Clause clause) throws SearchException;
}
