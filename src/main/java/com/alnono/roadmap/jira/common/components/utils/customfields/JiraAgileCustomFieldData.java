/*
 * Holds the three agile custom fields, the epic issue type's id and the ids of the issue types the
 * story points field applies to, all fixed at construction; CustomFields.getJiraAgileData builds
 * it in one go.
 */
package com.alnono.roadmap.jira.common.components.utils.customfields;

import com.atlassian.jira.issue.fields.CustomField;

import java.util.Set;

/**
 * The agile add-on's fields and epic issue type, and the issue types whose story points may be set.
 */
public class JiraAgileCustomFieldData
{
    private final CustomField epicLinkField;
    private final CustomField epicLabelField;
    private final CustomField storyPointsCustomField;
    private final String epicIssueTypeId;
    /**
     * The set is stored as the reference passed in, not copied, so a caller that changes it
     * afterwards changes what this object returns.
     */
    private final Set<String> storyPointEnabledIssueTypeIds;

    public JiraAgileCustomFieldData(final CustomField epicLinkField, final CustomField epicLabelField, final CustomField storyPointsCustomField,
            final String epicIssueTypeId, final Set<String> storyPointEnabledIssueTypeIds)
    {
        this.epicLinkField = epicLinkField;
        this.epicLabelField = epicLabelField;
        this.storyPointsCustomField = storyPointsCustomField;
        this.epicIssueTypeId = epicIssueTypeId;
        this.storyPointEnabledIssueTypeIds = storyPointEnabledIssueTypeIds;
    }

    public CustomField getEpicLinkField()
    {
        return epicLinkField;
    }

    public CustomField getEpicLabelField()
    {
        return epicLabelField;
    }

    public CustomField getStoryPointsCustomField()
    {
        return storyPointsCustomField;
    }

    public String getEpicIssueTypeId()
    {
        return epicIssueTypeId;
    }

    public Set<String> getStoryPointEnabledIssueTypeIds()
    {
        return storyPointEnabledIssueTypeIds;
    }
}
