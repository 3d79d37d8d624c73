// Stand-in for the issue tracker's API: checks a JQL clause before it is searched.
package com.atlassian.jira.jql.validator;

import com.atlassian.jira.user.ApplicationUser;
import com.atlassian.jira.util.MessageSet;
import com.atlassian.query.clause.TerminalClause;

public interface ClauseValidator
{
    /**
     * The clause's errors; none when it can be searched.
     */
    MessageSet validate(ApplicationUser searcher, TerminalClause terminalClause);
}
