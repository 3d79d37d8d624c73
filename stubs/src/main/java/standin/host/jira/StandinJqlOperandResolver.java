// Stand-in host: the values of the JQL operands the stand-in's JQL has: a value, a list of values, or a function call,
// which the plug-in's jql-function module of that name answers.
package standin.host.jira;

import com.atlassian.jira.jql.operand.JqlOperandResolver;
import com.atlassian.jira.jql.operand.QueryLiteral;
import com.atlassian.jira.jql.query.QueryCreationContext;
import com.atlassian.jira.plugin.jql.function.JqlFunction;
import com.atlassian.query.clause.TerminalClause;
import com.atlassian.query.operand.FunctionOperand;
import com.atlassian.query.operand.Operand;
import com.atlassian.query.operand.SingleValueOperand;

import java.util.ArrayList;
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
            return function == null ? new ArrayList<QueryLiteral>()
                    : function.getValues(queryCreationContext, (FunctionOperand) operand, terminalClause);
        }
        final List<QueryLiteral> literals = new ArrayList<QueryLiteral>();
        for (final Operand value : StandinJql.values(operand))
        {
            // EMPTY and any other operand that is not a single value throws in this stub, while
            // Jira resolves EMPTY to one empty literal.
            if (!(value instanceof SingleValueOperand))
            {
                throw new IllegalArgumentException("Unsupported operand: " + value.getDisplayString());
            }
            final SingleValueOperand single = (SingleValueOperand) value;
            literals.add(single.getLongValue() != null ? new QueryLiteral(single, single.getLongValue()) : new QueryLiteral(single, single.getStringValue()));
        }
        return literals;
    }
}
