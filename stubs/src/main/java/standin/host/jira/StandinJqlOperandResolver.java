// Stand-in host: what the operands of JQL clauses stand for: values, lists of values, and the values the plug-ins'
// JQL functions answer.
package standin.host.jira;

import com.atlassian.jira.jql.operand.JqlOperandResolver;
import com.atlassian.jira.jql.operand.QueryLiteral;
import com.atlassian.jira.jql.query.QueryCreationContext;
import com.atlassian.jira.plugin.jql.function.JqlFunction;
import com.atlassian.jira.user.ApplicationUser;
import com.atlassian.jira.util.MessageSet;
import com.atlassian.jira.util.MessageSetImpl;
import com.atlassian.query.clause.TerminalClause;
import com.atlassian.query.operand.FunctionOperand;
import com.atlassian.query.operand.MultiValueOperand;
import com.atlassian.query.operand.Operand;
import com.atlassian.query.operand.SingleValueOperand;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.springframework.stereotype.Component;

@Component
public class StandinJqlOperandResolver implements JqlOperandResolver
{
    @Override
    public List<QueryLiteral> getValues(final QueryCreationContext queryCreationContext, final Operand operand, final TerminalClause terminalClause)
    {
        if (operand instanceof FunctionOperand)
        {
            final JqlFunction function = StandinJqlFunctions.get(((FunctionOperand) operand).getName());
            return function == null ? Collections.<QueryLiteral>emptyList()
                    : function.getValues(queryCreationContext, (FunctionOperand) operand, terminalClause);
        }
        final List<QueryLiteral> literals = new ArrayList<QueryLiteral>();
        if (operand instanceof MultiValueOperand)
        {
            for (final Operand value : ((MultiValueOperand) operand).getValues())
            {
                literals.addAll(getValues(queryCreationContext, value, terminalClause));
            }
        }
        else if (operand instanceof SingleValueOperand)
        {
            final SingleValueOperand single = (SingleValueOperand) operand;
            literals.add(single.getLongValue() != null ? new QueryLiteral(operand, single.getLongValue())
                    : new QueryLiteral(operand, single.getStringValue()));
        }
        return literals;
    }

    /**
     * A function is asked to check its arguments; a name no plug-in brings is an error.
     */
    @Override
    public MessageSet validate(final ApplicationUser searcher, final Operand operand, final TerminalClause terminalClause)
    {
        final MessageSet messages = new MessageSetImpl();
        if (operand instanceof FunctionOperand)
        {
            final JqlFunction function = StandinJqlFunctions.get(((FunctionOperand) operand).getName());
            if (function == null)
            {
                messages.addErrorMessage("Unable to find JQL function '" + operand.getDisplayString() + "'.");
                return messages;
            }
            return function.validate(searcher, (FunctionOperand) operand, terminalClause);
        }
        if (operand instanceof MultiValueOperand)
        {
            for (final Operand value : ((MultiValueOperand) operand).getValues())
            {
                for (final String message : validate(searcher, value, terminalClause).getErrorMessages())
                {
                    messages.addErrorMessage(message);
                }
            }
        }
        return messages;
    }
}
