// Stand-in for the issue tracker's query API: how a terminal clause compares a field with its operand.
package com.atlassian.query.operator;

public enum Operator
{
    /**
     * Only five of the issue tracker's operators; its enum also has IS, >, < and more.
     */
    EQUALS("="),
    NOT_EQUALS("!="),
    IN("in"),
    NOT_IN("not in"),
    LIKE("~");

    private final String displayString;

    Operator(final String displayString)
    {
        this.displayString = displayString;
    }

    public String getDisplayString()
    {
        return displayString;
    }
}
