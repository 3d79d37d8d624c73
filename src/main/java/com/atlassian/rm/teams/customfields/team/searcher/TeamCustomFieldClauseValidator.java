package com.atlassian.rm.teams.customfields.team.searcher;

import com.atlassian.jira.jql.validator.ClauseValidator;
import com.atlassian.jira.user.ApplicationUser;
import com.atlassian.jira.util.MessageSet;
import com.atlassian.jira.util.MessageSetImpl;
import com.atlassian.query.clause.TerminalClause;
import com.atlassian.query.operator.Operator;

import java.util.Set;

/**
 * A Team clause takes only the supported operators.
 */
class TeamCustomFieldClauseValidator implements ClauseValidator
{
    private final Set<Operator> supportedOperators;

    TeamCustomFieldClauseValidator(final Set<Operator> supportedOperators)
    {
        this.supportedOperators = supportedOperators;
    }

    @Override
    public MessageSet validate(final ApplicationUser searcher, final TerminalClause terminalClause)
    {
        final MessageSetImpl messages = new MessageSetImpl();
        if (!supportedOperators.contains(terminalClause.getOperator()))
        {
            messages.addErrorMessage(String.format("The operator '%s' is not supported by the '%s' field.",
                    terminalClause.getOperator().getDisplayString(), terminalClause.getName()));
        }
        return messages;
    }
}
