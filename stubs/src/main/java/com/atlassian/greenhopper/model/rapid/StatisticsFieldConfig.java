// Stand-in for the agile add-on's API: what a board's estimation statistic counts.
package com.atlassian.greenhopper.model.rapid;

public class StatisticsFieldConfig
{
    public enum Type
    {
        JIRA_FIELD,
        ISSUE_COUNT,
        ISSUE_COUNT_EXCL_SUBS
    }

    private final Type type;
    private final String fieldId;

    public StatisticsFieldConfig(final Type type, final String fieldId)
    {
        this.type = type;
        this.fieldId = fieldId;
    }

    public Type getType()
    {
        return type;
    }

    /**
     * The field's id for {@link Type#JIRA_FIELD}, else null.
     */
    public String getFieldId()
    {
        return fieldId;
    }
}
