/*
 * Adapts Jira's AbstractJqlFunction for subclasses that supply a fixed data type and argument
 * count. Validation first runs the inherited argument-count check, then the subclass hook, which
 * adds to the same message set. Any exception from the hook is logged and turned into a localized
 * error message. Evaluation delegates to the subclass's getValues and turns any exception into an
 * empty list, so a failure never propagates to the caller.
 */
package com.atlassian.rm.jpo.jql.functions.base;

import com.atlassian.jira.JiraDataType;
import com.atlassian.jira.jql.operand.QueryLiteral;
import com.atlassian.jira.jql.query.QueryCreationContext;
import com.atlassian.jira.plugin.jql.function.AbstractJqlFunction;
import com.atlassian.jira.user.ApplicationUser;
import com.atlassian.jira.util.MessageSet;
import com.atlassian.pocketknife.api.logging.Log;
import com.atlassian.query.clause.TerminalClause;
import com.atlassian.query.operand.FunctionOperand;

import java.util.Collections;
import java.util.List;

public abstract class BaseJqlFunction extends AbstractJqlFunction
{
    private static final Log LOGGER = Log.with(BaseJqlFunction.class);
    private final JiraDataType dataType;
    /**
     * Used both as the count passed to the argument check and as the minimum count reported to
     * Jira.
     */
    private final int numberOfArguments;

    protected BaseJqlFunction(final JiraDataType dataType, final int numberOfArguments)
    {
        this.dataType = dataType;
        this.numberOfArguments = numberOfArguments;
    }

    @Override
    public MessageSet validate(
        final ApplicationUser searcher,
        final FunctionOperand operand,
        final TerminalClause terminalClause)
    {
        // The searcher and clause are ignored; the result depends only on the operand.
        return validateOperand(operand);
    }

    private MessageSet validateOperand(final FunctionOperand operand)
    {
        // The subclass hook still runs even if this check has already added an error, so hooks may
        // see missing arguments and throw. That exception is caught below.
        MessageSet messageSet = validateNumberOfArgs(operand, numberOfArguments);
        try
        {
            // The hook receives the set and returns it; reassigning keeps whatever set the hook
            // returns.
            messageSet = validateOperand(messageSet, operand);
        }
        catch (Exception e)
        {
            LOGGER.errorDebug(e, "Failed to validate operand %s", operand.getDisplayString());
            // Replaces the exception with a generic localized error that names the operand.
            messageSet.addErrorMessage(getI18n().getText(
                "rm.jpo.plugin.jql.function.baseJqlFunction.validateOperand.error",
                operand.getDisplayString()));
        }

        return messageSet;
    }

    protected MessageSet validateOperand(
        final MessageSet messageSet,
        final FunctionOperand operand)
        throws Exception
    {
        // By default there are no checks beyond the argument count.
        return messageSet;
    }

    @Override
    public List<QueryLiteral> getValues(
        final QueryCreationContext queryCreationContext,
        final FunctionOperand operand,
        final TerminalClause terminalClause)
    {
        try
        {
            return getValues(operand);
        }
        catch (Exception e)
        {
            LOGGER.errorDebug(e, "Failed to getValues from operand %s", operand.getDisplayString());
            // A failure is logged, and the caller receives no values instead of an exception.
            return Collections.emptyList();
        }
    }

    protected abstract List<QueryLiteral> getValues(final FunctionOperand operand)
        throws Exception;

    @Override
    public int getMinimumNumberOfExpectedArguments()
    {
        // The fixed count from the constructor is reported as the minimum.
        return numberOfArguments;
    }

    @Override
    public JiraDataType getDataType()
    {
        return dataType;
    }
}
