// Stand-in for the issue tracker's query API: clauses that must all hold.
package com.atlassian.query.clause;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class AndClause implements Clause
{
    private final List<Clause> clauses;

    public AndClause(final Clause... clauses)
    {
        // Takes no clauses or null ones without complaint; the host's AndClause throws for either.
        this.clauses = Collections.unmodifiableList(new ArrayList<Clause>(Arrays.asList(clauses)));
    }

    @Override
    public String getName()
    {
        return "AND";
    }

    @Override
    public List<Clause> getClauses()
    {
        return clauses;
    }

    @Override
    public String toString()
    {
        final StringBuilder jql = new StringBuilder();
        for (final Clause clause : clauses)
        {
            if (jql.length() > 0)
            {
                jql.append(" AND ");
            }
            jql.append(clause.getClauses().isEmpty() ? clause.toString() : "(" + clause + ")");
        }
        return jql.toString();
    }
}
