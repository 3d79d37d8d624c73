// Stand-in for the issue tracker's API: one value a JQL operand stands for, a number or a text, and the operand it
// comes from.
package com.atlassian.jira.jql.operand;

import com.atlassian.query.operand.Operand;

public class QueryLiteral
{
    private final Operand sourceOperand;
    private final Long longValue;
    private final String stringValue;

    public QueryLiteral(final Operand sourceOperand, final Long longValue)
    {
        this(sourceOperand, longValue, null);
    }

    public QueryLiteral(final Operand sourceOperand, final String stringValue)
    {
        this(sourceOperand, null, stringValue);
    }

    private QueryLiteral(final Operand sourceOperand, final Long longValue, final String stringValue)
    {
        this.sourceOperand = sourceOperand;
        this.longValue = longValue;
        this.stringValue = stringValue;
    }

    public Operand getSourceOperand()
    {
        return sourceOperand;
    }

    /**
     * The number, or null when the value is a text.
     */
    public Long getLongValue()
    {
        return longValue;
    }

    /**
     * The text, or null when the value is a number.
     */
    public String getStringValue()
    {
        return stringValue;
    }

    @Override
    public String toString()
    {
        return longValue != null ? longValue.toString() : stringValue;
    }
}
