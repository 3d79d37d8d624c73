// Stand-in for the issue tracker's query API: a clause comparing one field with an operand.
package com.atlassian.query.clause;

import com.atlassian.query.operand.Operand;
import com.atlassian.query.operator.Operator;

public interface TerminalClause extends Clause
{
    Operator getOperator();

    Operand getOperand();
}
