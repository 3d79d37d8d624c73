// Stand-in for the issue tracker's query API: builds a query's where clause; clauses added are joined with AND.
package com.atlassian.jira.jql.builder;

import com.atlassian.query.Query;
import com.atlassian.query.clause.AndClause;
import com.atlassian.query.clause.Clause;
import com.atlassian.query.clause.OrClause;

import java.util.Collection;

public class JqlClauseBuilder
{
    private final JqlQueryBuilder parent;
    private Clause clause;
    private boolean or;

    JqlClauseBuilder(final JqlQueryBuilder parent, final Clause clause)
    {
        this.parent = parent;
        this.clause = clause;
    }

    /**
     * Clauses added without an explicit operator are joined with AND.
     */
    public JqlClauseBuilder defaultAnd()
    {
        return this;
    }

    public JqlClauseBuilder addClause(final Clause added)
    {
        if (added != null)
        {
            clause = clause == null ? added : or ? new OrClause(clause, added) : new AndClause(clause, added);
        }
        or = false;
        return this;
    }

    /**
     * The next clause added is joined with AND (the default).
     */
    public JqlClauseBuilder and()
    {
        or = false;
        return this;
    }

    /**
     * The next clause added is joined with OR.
     */
    public JqlClauseBuilder or()
    {
        or = true;
        return this;
    }

    /**
     * Adds "clauseName in (values)".
     */
    public JqlClauseBuilder addNumberCondition(final String clauseName, final Collection<Long> values)
    {
        return new ConditionBuilder(this, clauseName).in(values.toArray(new Long[values.size()]));
    }

    public ConditionBuilder issueType()
    {
        return new ConditionBuilder(this, "issuetype");
    }

    public ConditionBuilder summary()
    {
        return new ConditionBuilder(this, "summary");
    }

    public ConditionBuilder issue()
    {
        return new ConditionBuilder(this, "issuekey");
    }

    public Clause buildClause()
    {
        return clause;
    }

    /**
     * A builder from newClauseBuilder has no parent here, so this throws NullPointerException; the
     * library builds a query from the clause.
     */
    public Query buildQuery()
    {
        return parent.buildQuery();
    }
}
