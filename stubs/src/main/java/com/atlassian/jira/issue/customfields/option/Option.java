// Stand-in for the issue tracker's API: a value a select custom field offers.
package com.atlassian.jira.issue.customfields.option;

public interface Option
{
    Long getOptionId();

    String getValue();

    /**
     * The option this one is a child of (cascading selects), or null.
     */
    Option getParentOption();
}
