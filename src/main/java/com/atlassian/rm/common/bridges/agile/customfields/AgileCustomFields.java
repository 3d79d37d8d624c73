/*
 * Bundles the agile add-on's epic, estimate, rank and sprint fields so that one bridge call hands
 * them all over. Each field is set once in the constructor and never changes.
 */
package com.atlassian.rm.common.bridges.agile.customfields;

import com.atlassian.jira.issue.fields.CustomField;

/**
 * The agile add-on's custom fields.
 */
public class AgileCustomFields
{
    private final CustomField epicLabelField;
    private final CustomField epicLinkField;
    private final CustomField storyPointsField;
    private final CustomField rankCustomField;
    private final CustomField sprintsField;

    /**
     * All five parameters have the same CustomField type, so swapping two arguments still
     * compiles. Call sites must keep exactly this parameter order.
     */
    public AgileCustomFields(final CustomField epicLabelField, final CustomField epicLinkField,
                             final CustomField storyPointsField, final CustomField rankCustomField,
                             final CustomField sprintsField)
    {
        this.epicLabelField = epicLabelField;
        this.epicLinkField = epicLinkField;
        this.storyPointsField = storyPointsField;
        this.rankCustomField = rankCustomField;
        this.sprintsField = sprintsField;
    }

    public CustomField getEpicLabelField()
    {
        return epicLabelField;
    }

    public CustomField getEpicLinkField()
    {
        return epicLinkField;
    }

    public CustomField getStoryPointsField()
    {
        return storyPointsField;
    }

    public CustomField getRankCustomField()
    {
        return rankCustomField;
    }

    public CustomField getSprintsField()
    {
        return sprintsField;
    }
}
