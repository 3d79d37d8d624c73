// Stand-in for the issue tracker's API: reads, creates and deletes issue links on behalf of a user.
package com.atlassian.jira.bc.issue.link;

import com.atlassian.jira.bc.ServiceResultImpl;
import com.atlassian.jira.issue.Issue;
import com.atlassian.jira.issue.link.Direction;
import com.atlassian.jira.issue.link.IssueLink;
import com.atlassian.jira.issue.link.IssueLinkType;
import com.atlassian.jira.user.ApplicationUser;
import com.atlassian.jira.util.ErrorCollection;

import java.util.Collection;
import java.util.List;

public interface IssueLinkService
{
    AddIssueLinkValidationResult validateAddIssueLinks(ApplicationUser user, Issue issue, Long issueLinkTypeId, Direction direction,
            Collection<String> linkKeys, boolean overrideSecurityScheme);

    void addIssueLinks(ApplicationUser user, AddIssueLinkValidationResult result);

    DeleteIssueLinkValidationResult validateDelete(ApplicationUser user, Issue issue, IssueLink issueLink);

    void delete(DeleteIssueLinkValidationResult result);

    /**
     * The links of the issue that the user may see.
     */
    IssueLinkResult getIssueLinks(ApplicationUser user, Issue issue);

    SingleIssueLinkResult getIssueLink(Long issueLinkId, ApplicationUser user);

    /**
     * The link types users link issues with (not the host's own).
     */
    Collection<IssueLinkType> getIssueLinkTypes();

    class AddIssueLinkValidationResult extends ServiceResultImpl
    {
        private final Issue issue;
        private final Long issueLinkTypeId;
        private final Direction direction;
        private final List<Issue> linkedIssues;

        public AddIssueLinkValidationResult(final ErrorCollection errorCollection, final Issue issue, final Long issueLinkTypeId,
                final Direction direction, final List<Issue> linkedIssues)
        {
            super(errorCollection);
            this.issue = issue;
            this.issueLinkTypeId = issueLinkTypeId;
            this.direction = direction;
            this.linkedIssues = linkedIssues;
        }

        public Issue getIssue()
        {
            return issue;
        }

        public Long getIssueLinkTypeId()
        {
            return issueLinkTypeId;
        }

        public Direction getDirection()
        {
            return direction;
        }

        public List<Issue> getLinkedIssues()
        {
            return linkedIssues;
        }
    }

    class DeleteIssueLinkValidationResult extends ServiceResultImpl
    {
        private final IssueLink issueLink;

        public DeleteIssueLinkValidationResult(final ErrorCollection errorCollection, final IssueLink issueLink)
        {
            super(errorCollection);
            this.issueLink = issueLink;
        }

        public IssueLink getIssueLink()
        {
            return issueLink;
        }
    }

    class IssueLinkResult extends ServiceResultImpl
    {
        private final List<IssueLink> issueLinks;

        public IssueLinkResult(final ErrorCollection errorCollection, final List<IssueLink> issueLinks)
        {
            super(errorCollection);
            this.issueLinks = issueLinks;
        }

        public List<IssueLink> getIssueLinks()
        {
            return issueLinks;
        }
    }

    class SingleIssueLinkResult extends ServiceResultImpl
    {
        private final IssueLink issueLink;

        public SingleIssueLinkResult(final ErrorCollection errorCollection, final IssueLink issueLink)
        {
            super(errorCollection);
            this.issueLink = issueLink;
        }

        public IssueLink getIssueLink()
        {
            return issueLink;
        }
    }
}
