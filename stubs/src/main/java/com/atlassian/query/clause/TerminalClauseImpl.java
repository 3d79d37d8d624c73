// Stand-in for the issue tracker's query API: a terminal clause.
package com.atlassian.query.clause;

import com.atlassian.query.operand.Operand;
import com.atlassian.query.operator.Operator;

import java.util.Collections;
import java.util.List;

public class TerminalClauseImpl implements TerminalClause
{
    private final String name;
    private final Operator operator;
    private final Operand operand;

    public TerminalClauseImpl(final String name, final Operator operator, final Operand operand)
    {
        this.name = name;
        this.operator = operator;
        this.operand = operand;
    }

    @Override
    public String getName()
    {
        return name;
    }

    @Override
    public List<Clause> getClauses()
    {
        return Collections.emptyList();
    }

    @Override
    public Operator getOperator()
    {
        return operator;
    }

    @Override
    public Operand getOperand()
    {
        return operand;
    }

    @Override
    public String toString()
    {
        return name + " " + operator.getDisplayString() + " " + operand.getDisplayString();
    }
}
