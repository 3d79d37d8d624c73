// Stand-in for the issue tracker's query API: one value, text or number.
package com.atlassian.query.operand;

public class SingleValueOperand implements Operand
{
    private final String stringValue;
    private final Long longValue;

    public SingleValueOperand(final String stringValue)
    {
        this.stringValue = stringValue;
        this.longValue = null;
    }

    public SingleValueOperand(final Long longValue)
    {
        this.stringValue = null;
        this.longValue = longValue;
    }

    /**
     * The text value, or null for a number.
     */
    public String getStringValue()
    {
        return stringValue;
    }

    /**
     * The number value, or null for a text.
     */
    public Long getLongValue()
    {
        return longValue;
    }

    @Override
    public String getDisplayString()
    {
        return longValue != null ? longValue.toString() : "\"" + stringValue.replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
    }
}
