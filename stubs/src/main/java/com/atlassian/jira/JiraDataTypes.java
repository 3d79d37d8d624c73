// Stand-in for the issue tracker's API: the kinds of value the plug-in's clauses and functions name.
package com.atlassian.jira;

public final class JiraDataTypes
{
    public static final JiraDataType ISSUE = new JiraDataType()
    {
        @Override
        public String toString()
        {
            return "issue";
        }
    };

    public static final JiraDataType NUMBER = new JiraDataType()
    {
        @Override
        public String toString()
        {
            return "number";
        }
    };

    private JiraDataTypes()
    {
    }
}
