// Stand-in for the issue tracker's query API: a list of values.
package com.atlassian.query.operand;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class MultiValueOperand implements Operand
{
    private final List<Operand> values;

    public MultiValueOperand(final List<? extends Operand> values)
    {
        this.values = Collections.unmodifiableList(new ArrayList<Operand>(values));
    }

    public List<Operand> getValues()
    {
        return values;
    }

    @Override
    public String getDisplayString()
    {
        final StringBuilder jql = new StringBuilder("(");
        for (final Operand value : values)
        {
            jql.append(jql.length() > 1 ? ", " : "").append(value.getDisplayString());
        }
        return jql.append(")").toString();
    }
}
