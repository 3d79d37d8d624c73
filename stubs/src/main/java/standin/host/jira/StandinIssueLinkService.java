// Stand-in host: issue links on behalf of a user (table issuelink), checked against the user's project permissions.
package standin.host.jira;

import com.atlassian.jira.bc.issue.IssueService;
import com.atlassian.jira.bc.issue.link.IssueLinkService;
import com.atlassian.jira.config.properties.ApplicationProperties;
import com.atlassian.jira.issue.Issue;
import com.atlassian.jira.issue.IssueManager;
import com.atlassian.jira.issue.link.Direction;
import com.atlassian.jira.issue.link.IssueLink;
import com.atlassian.jira.issue.link.IssueLinkManager;
import com.atlassian.jira.issue.link.IssueLinkType;
import com.atlassian.jira.issue.link.IssueLinkTypeManager;
import com.atlassian.jira.permission.ProjectPermissions;
import com.atlassian.jira.security.PermissionManager;
import com.atlassian.jira.user.ApplicationUser;
import com.atlassian.jira.util.ErrorCollection;
import com.atlassian.jira.util.SimpleErrorCollection;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * Linking needs the application option jira.option.issuelinking and the link permission on the issue linked from;
 * a user sees a link when it may browse both its issues.
 */
@Component
public class StandinIssueLinkService implements IssueLinkService
{
    private final IssueService issueService;
    private final IssueManager issueManager;
    private final IssueLinkManager issueLinkManager;
    private final IssueLinkTypeManager issueLinkTypeManager;
    private final PermissionManager permissionManager;
    private final ApplicationProperties applicationProperties;

    @Autowired
    public StandinIssueLinkService(final IssueService issueService, final IssueManager issueManager, final IssueLinkManager issueLinkManager,
            final IssueLinkTypeManager issueLinkTypeManager, final PermissionManager permissionManager,
            final ApplicationProperties applicationProperties)
    {
        this.issueService = issueService;
        this.issueManager = issueManager;
        this.issueLinkManager = issueLinkManager;
        this.issueLinkTypeManager = issueLinkTypeManager;
        this.permissionManager = permissionManager;
        this.applicationProperties = applicationProperties;
    }

    /**
     * With overrideSecurityScheme the issues linked to need not be visible to the user.
     */
    @Override
    public AddIssueLinkValidationResult validateAddIssueLinks(final ApplicationUser user, final Issue issue, final Long issueLinkTypeId,
            final Direction direction, final Collection<String> linkKeys, final boolean overrideSecurityScheme)
    {
        final ErrorCollection errors = new SimpleErrorCollection();
        final List<Issue> linkedIssues = new ArrayList<Issue>();
        if (!applicationProperties.getOption("jira.option.issuelinking"))
        {
            errors.addErrorMessage("Issue linking is turned off.");
        }
        if (issueLinkTypeId == null || Sql.one("SELECT id FROM issuelinktype WHERE id = ?", rs -> rs.getLong(1), issueLinkTypeId) == null)
        {
            errors.addError("linktype", "No issue link type with id '" + issueLinkTypeId + "'.");
        }
        if (issue == null || !permissionManager.hasPermission(ProjectPermissions.LINK_ISSUES, issue, user))
        {
            errors.addErrorMessage("You do not have the permission to link issues.", ErrorCollection.Reason.FORBIDDEN);
        }
        for (final String key : linkKeys)
        {
            final Issue linked = overrideSecurityScheme ? issueManager.getIssueObject(key) : issueService.getIssue(user, key).getIssue();
            if (linked == null)
            {
                errors.addError("issuelinks", "Issue " + key + " does not exist or you may not see it.");
            }
            else if (issue != null && linked.getId().equals(issue.getId()))
            {
                errors.addError("issuelinks", "You can not link an issue to itself.");
            }
            else
            {
                linkedIssues.add(linked);
            }
        }
        return new AddIssueLinkValidationResult(errors, issue, issueLinkTypeId, direction, linkedIssues);
    }

    /**
     * A link that already exists is not added again.
     */
    @Override
    public void addIssueLinks(final ApplicationUser user, final AddIssueLinkValidationResult result)
    {
        if (!result.isValid())
        {
            throw new IllegalStateException("You can not add issue links with an invalid validation result.");
        }
        for (final Issue linked : result.getLinkedIssues())
        {
            final boolean out = result.getDirection() == Direction.OUT;
            final Long source = out ? result.getIssue().getId() : linked.getId();
            final Long destination = out ? linked.getId() : result.getIssue().getId();
            if (issueLinkManager.getIssueLink(source, destination, result.getIssueLinkTypeId()) == null)
            {
                // The row is written directly and the user argument is not used; Jira's link
                // manager also records the new link in the change history of both linked issues.
                Sql.update("INSERT INTO issuelink (linktype, source, destination, sequence) "
                                + "VALUES (?, ?, ?, (SELECT COUNT(*) FROM issuelink l WHERE l.source = ?))",
                        result.getIssueLinkTypeId(), source, destination, source);
            }
        }
    }

    @Override
    public DeleteIssueLinkValidationResult validateDelete(final ApplicationUser user, final Issue issue, final IssueLink issueLink)
    {
        final ErrorCollection errors = new SimpleErrorCollection();
        if (issueLink == null)
        {
            errors.addErrorMessage("The issue link does not exist.", ErrorCollection.Reason.NOT_FOUND);
        }
        else if (!permissionManager.hasPermission(ProjectPermissions.LINK_ISSUES, issue, user))
        {
            errors.addErrorMessage("You do not have the permission to delete this issue link.", ErrorCollection.Reason.FORBIDDEN);
        }
        return new DeleteIssueLinkValidationResult(errors, issueLink);
    }

    @Override
    public void delete(final DeleteIssueLinkValidationResult result)
    {
        if (!result.isValid())
        {
            throw new IllegalStateException("You can not delete an issue link with an invalid validation result.");
        }
        // Only the row is deleted; Jira also records the removed link in the change history of
        // both issues it joined.
        Sql.update("DELETE FROM issuelink WHERE id = ?", result.getIssueLink().getId());
    }

    @Override
    public IssueLinkResult getIssueLinks(final ApplicationUser user, final Issue issue)
    {
        final ErrorCollection errors = new SimpleErrorCollection();
        final List<IssueLink> links = new ArrayList<IssueLink>();
        if (!permissionManager.hasPermission(ProjectPermissions.BROWSE_PROJECTS, issue, user))
        {
            errors.addErrorMessage("You do not have the permission to see the specified issue.", ErrorCollection.Reason.FORBIDDEN);
            return new IssueLinkResult(errors, links);
        }
        for (final IssueLink link : issueLinkManager.getOutwardLinks(issue.getId()))
        {
            if (visible(user, link))
            {
                links.add(link);
            }
        }
        for (final IssueLink link : issueLinkManager.getInwardLinks(issue.getId()))
        {
            if (visible(user, link))
            {
                links.add(link);
            }
        }
        return new IssueLinkResult(errors, links);
    }

    @Override
    public SingleIssueLinkResult getIssueLink(final Long issueLinkId, final ApplicationUser user)
    {
        final ErrorCollection errors = new SimpleErrorCollection();
        final IssueLink link = Sql.one("SELECT " + StandinIssueLink.COLUMNS + " FROM issuelink WHERE id = ?", StandinIssueLink::new, issueLinkId);
        if (link == null || !visible(user, link))
        {
            errors.addErrorMessage("No issue link with id '" + issueLinkId + "' exists.", ErrorCollection.Reason.NOT_FOUND);
            return new SingleIssueLinkResult(errors, null);
        }
        return new SingleIssueLinkResult(errors, link);
    }

    @Override
    public Collection<IssueLinkType> getIssueLinkTypes()
    {
        return issueLinkTypeManager.getIssueLinkTypes(true);
    }

    private boolean visible(final ApplicationUser user, final IssueLink link)
    {
        return permissionManager.hasPermission(ProjectPermissions.BROWSE_PROJECTS, issueManager.getIssueObject(link.getSourceId()), user)
                && permissionManager.hasPermission(ProjectPermissions.BROWSE_PROJECTS, issueManager.getIssueObject(link.getDestinationId()), user);
    }
}
