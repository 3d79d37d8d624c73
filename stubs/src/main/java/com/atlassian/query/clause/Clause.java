// Stand-in for the issue tracker's query API: a node of a query's where clause.
package com.atlassian.query.clause;

import java.util.List;

public interface Clause
{
    /**
     * The field a terminal clause tests, or the operator name (AND, OR) of a compound one.
     */
    String getName();

    /**
     * The sub-clauses of a compound clause; empty for a terminal one.
     */
    List<Clause> getClauses();
}
