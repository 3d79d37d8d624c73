/*
 * Validates a JQL terminal clause by checking its operator against a fixed set given at
 * construction, reporting at most one error.
 */
package com.atlassian.rm.common.plugin.customfields.common.searcher;

import com.atlassian.jira.jql.validator.ClauseValidator;
import com.atlassian.jira.user.ApplicationUser;
import com.atlassian.jira.util.MessageSet;
import com.atlassian.jira.util.MessageSetImpl;
import com.atlassian.query.clause.TerminalClause;
import com.atlassian.query.operator.Operator;

import java.util.Set;

/**
 * A clause on a plug-in field is valid when its operator is one of the field's supported ones.
 */
public class SupportedOperatorsClauseValidator implements ClauseValidator
{
    /**
     * Set membership is all that is checked; an empty set rejects every operator.
     */
    private final Set<Operator> supportedOperators;

    public SupportedOperatorsClauseValidator(final Set<Operator> supportedOperators)
    {
        this.supportedOperators = supportedOperators;
    }

    @Override
    public MessageSet validate(final ApplicationUser searcher, final TerminalClause terminalClause)
    {
        final MessageSet messages = new MessageSetImpl();
        // An empty message set means the clause is valid; with supported {=, in}, a clause using
        // != gets one error naming != and the clause's field name.
        if (!supportedOperators.contains(terminalClause.getOperator()))
        {
            messages.addErrorMessage(String.format("The operator '%s' is not supported by the '%s' field.",
                    terminalClause.getOperator().getDisplayString(), terminalClause.getName()));
        }
        return messages;
    }
}
