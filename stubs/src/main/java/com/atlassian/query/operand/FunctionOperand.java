// Stand-in for the issue tracker's query API: a JQL function call, its name and its arguments.
package com.atlassian.query.operand;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class FunctionOperand implements Operand
{
    private final String name;
    private final List<String> args;

    public FunctionOperand(final String name, final List<String> args)
    {
        this.name = name;
        this.args = Collections.unmodifiableList(new ArrayList<String>(args));
    }

    public String getName()
    {
        return name;
    }

    public List<String> getArgs()
    {
        return args;
    }

    @Override
    public String getDisplayString()
    {
        return name + "(" + String.join(", ", args) + ")";
    }
}
