// Stand-in for the issue tracker's query API: completes a clause on one field and adds it to its builder.
package com.atlassian.jira.jql.builder;

import com.atlassian.query.clause.TerminalClauseImpl;
import com.atlassian.query.operand.MultiValueOperand;
import com.atlassian.query.operand.SingleValueOperand;
import com.atlassian.query.operator.Operator;

import java.util.ArrayList;
import java.util.List;

public class ConditionBuilder
{
    private final JqlClauseBuilder builder;
    private final String clauseName;

    ConditionBuilder(final JqlClauseBuilder builder, final String clauseName)
    {
        this.builder = builder;
        this.clauseName = clauseName;
    }

    public JqlClauseBuilder eq(final String value)
    {
        return builder.addClause(new TerminalClauseImpl(clauseName, Operator.EQUALS, new SingleValueOperand(value)));
    }

    /**
     * "field ~ value": the field contains the text.
     */
    public JqlClauseBuilder like(final String value)
    {
        return builder.addClause(new TerminalClauseImpl(clauseName, Operator.LIKE, new SingleValueOperand(value)));
    }

    public JqlClauseBuilder in(final Long... values)
    {
        final List<SingleValueOperand> operands = new ArrayList<SingleValueOperand>();
        for (final Long value : values)
        {
            operands.add(new SingleValueOperand(value));
        }
        return builder.addClause(new TerminalClauseImpl(clauseName, Operator.IN, new MultiValueOperand(operands)));
    }
}
