// Stand-in for the issue tracker's API: what the operand of a JQL clause stands for.
package com.atlassian.jira.jql.operand;

import com.atlassian.jira.jql.query.QueryCreationContext;
import com.atlassian.jira.user.ApplicationUser;
import com.atlassian.jira.util.MessageSet;
import com.atlassian.query.clause.TerminalClause;
import com.atlassian.query.operand.Operand;

import java.util.List;

public interface JqlOperandResolver
{
    /**
     * The values of the operand: a value, each value of a list, or what a function answers.
     */
    List<QueryLiteral> getValues(QueryCreationContext queryCreationContext, Operand operand, TerminalClause terminalClause);

    /**
     * The errors of the operand for this searcher, such as a function's validation messages.
     */
    MessageSet validate(ApplicationUser searcher, Operand operand, TerminalClause terminalClause);
}
