// Stand-in for the issue tracker's API: one value a JQL operand stands for, a number or a text.
package com.atlassian.jira.jql.operand;

import com.atlassian.query.operand.Operand;

public class QueryLiteral
{
    private final Long longValue;
    private final String stringValue;

    /**
     * The source operand is ignored here; the library keeps it.
     */
    public QueryLiteral(final Operand sourceOperand, final Long longValue)
    {
        this.longValue = longValue;
        this.stringValue = null;
    }

    public QueryLiteral(final Operand sourceOperand, final String stringValue)
    {
        this.longValue = null;
        this.stringValue = stringValue;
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
