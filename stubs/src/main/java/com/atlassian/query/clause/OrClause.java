// Stand-in for the issue tracker's query API: clauses of which one must hold.
package com.atlassian.query.clause;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class OrClause implements Clause
{
    private final List<Clause> clauses;

    public OrClause(final Clause... clauses)
    {
        this.clauses = Collections.unmodifiableList(new ArrayList<Clause>(Arrays.asList(clauses)));
    }

    @Override
    public String getName()
    {
        return "OR";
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
                jql.append(" OR ");
            }
            jql.append(clause.getClauses().isEmpty() ? clause.toString() : "(" + clause + ")");
        }
        return jql.toString();
    }
}
