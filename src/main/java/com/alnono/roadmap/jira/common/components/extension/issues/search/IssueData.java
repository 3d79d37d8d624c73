package com.alnono.roadmap.jira.common.components.extension.issues.search;

import com.alnono.roadmap.common.extensions.workitems.IIssueData;
import com.alnono.roadmap.common.extensions.workitems.IIssueRequest;
import com.atlassian.jira.issue.Issue;
import com.atlassian.jira.issue.fields.CustomField;
import com.google.common.base.Optional;

/**
 * An issue as a search gives it to a plan: key, summary, type, address, the key of its epic, and its estimate
 * (story points, or the original estimate in seconds).
 */
class IssueData implements IIssueData
{
    private final String key;
    private final String summary;
    private final String issueTypeId;
    private final String url;
    private final Optional<String> epicLink;
    /**
     * Typed Object because the story points field value and the original estimate differ in type.
     * Either may be null.
     */
    private final Object estimate;

    private IssueData(final String key, final String summary, final String issueTypeId, final String url, final Optional<String> epicLink,
            final Object estimate)
    {
        this.key = key;
        this.summary = summary;
        this.issueTypeId = issueTypeId;
        this.url = url;
        this.epicLink = epicLink;
        this.estimate = estimate;
    }

    /**
     * Without an epic link field the issue has no epic; without a story points field its story points are none.
     */
    static IssueData createFromIssue(final Issue issue, final IIssueRequest.EstimationMethod estimationMethod, final String baseUrl,
            final CustomField epicLinkField, final CustomField storyPointField)
    {
        // The epic link value is kept in its string form, which the handler uses as an issue key
        // to look up the epic.
        final Object epic = epicLinkField == null ? null : issue.getCustomFieldValue(epicLinkField);
        final Object estimate = estimationMethod == IIssueRequest.EstimationMethod.STORY_POINTS
                ? (storyPointField == null ? null : issue.getCustomFieldValue(storyPointField)) : issue.getOriginalEstimate();
        // For key ABC-12 the address is the base URL followed by /browse/ABC-12.
        return new IssueData(issue.getKey(), issue.getSummary(), issue.getIssueTypeId(), baseUrl + "/browse/" + issue.getKey(),
                epic == null ? Optional.<String>absent() : Optional.of(epic.toString()), estimate);
    }

    /**
     * The handler records this key so the issue is not emitted twice.
     */
    String getKey()
    {
        return key;
    }

    Optional<String> getEpicLink()
    {
        return epicLink;
    }

    @Override
    public String toString()
    {
        return key + " " + summary + " (type " + issueTypeId + ", epic " + epicLink.orNull() + ", estimate " + estimate + ") " + url;
    }
}
