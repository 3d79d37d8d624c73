// Stand-in for the issue tracker's query API: the value side of a terminal clause.
package com.atlassian.query.operand;

public interface Operand
{
    /**
     * The operand as JQL text.
     */
    String getDisplayString();
}
