// Stand-in for the issue tracker's API: how the JQL clauses of a searched custom field are checked and turned into
// index queries.
package com.atlassian.jira.issue.customfields.searchers;

import com.atlassian.jira.jql.query.ClauseQueryFactory;
import com.atlassian.jira.jql.validator.ClauseValidator;

public interface CustomFieldSearcherClauseHandler
{
    ClauseQueryFactory getClauseQueryFactory();

    ClauseValidator getClauseValidator();
}
