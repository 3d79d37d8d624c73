// Stand-in for the agile add-on's API: a rank value; ranks order as their formatted strings do.
package com.atlassian.greenhopper.model.lexorank;

public class LexoRank
{
    private final String value;

    public LexoRank(final String value)
    {
        this.value = value;
    }

    public String format()
    {
        return value;
    }

    @Override
    public String toString()
    {
        return value;
    }
}
