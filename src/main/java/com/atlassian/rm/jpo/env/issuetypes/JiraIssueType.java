package com.atlassian.rm.jpo.env.issuetypes;

import com.google.common.base.Function;

/**
 * Immutable snapshot of a platform issue type's id, name, full icon URL and sub-task flag.
 */
public class JiraIssueType implements IssueType
{
    private final String id;
    private final String name;
    private final String iconUrl;
    private final boolean subTask;

    /**
     * Private so instances come only from the from() factories.
     */
    private JiraIssueType(String id, String name, String iconUrl, boolean subTask)
    {
        this.id = id;
        this.name = name;
        this.iconUrl = iconUrl;
        this.subTask = subTask;
    }

    @Override
    public String getId()
    {
        return id;
    }

    @Override
    public String getName()
    {
        return name;
    }

    @Override
    public String getIconUrl()
    {
        return iconUrl;
    }

    @Override
    public boolean isSubTask()
    {
        return subTask;
    }

    /**
     * Converts the given JIRA issue type into a {@link com.atlassian.rm.jpo.env.issuetypes.JiraIssueType}.
     *
     * @param issueType the JIRA issue type
     * @return JiraIssueType JIRA Issue type
     */
    public static JiraIssueType from(final com.atlassian.jira.issue.issuetype.IssueType issueType)
    {
        return new JiraIssueType(
                issueType.getId(),
                issueType.getName(),
                issueType.getCompleteIconUrl(),
                issueType.isSubTask());
    }

    /**
     * One shared, stateless converter, so from() always returns the same instance.
     */
    static private final Function<com.atlassian.jira.issue.issuetype.IssueType, IssueType> FROM_FUNCTION = new Function<com.atlassian.jira.issue.issuetype.IssueType, IssueType>()
    {
        @Override
        public IssueType apply(final com.atlassian.jira.issue.issuetype.IssueType jiraIssueType)
        {
            return JiraIssueType.from(jiraIssueType);
        }
    };

    /**
     * Returns a function to convert the given JIRA issue type into a {@link com.atlassian.rm.jpo.env.issuetypes.IssueType}.
     *
     * @return Function
     */
    public static Function<com.atlassian.jira.issue.issuetype.IssueType, IssueType> from()
    {
        return FROM_FUNCTION;
    }
}
