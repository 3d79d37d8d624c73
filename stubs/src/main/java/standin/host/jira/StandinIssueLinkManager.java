// Stand-in host: issue links in table issuelink.
package standin.host.jira;

import com.atlassian.jira.config.properties.ApplicationProperties;
import com.atlassian.jira.issue.link.IssueLink;
import com.atlassian.jira.issue.link.IssueLinkManager;
import com.atlassian.jira.issue.link.IssueLinkType;
import com.atlassian.jira.user.ApplicationUser;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class StandinIssueLinkManager implements IssueLinkManager
{
    private static final String SELECT = "SELECT " + StandinIssueLink.COLUMNS + " FROM issuelink ";

    @Autowired
    private ApplicationProperties applicationProperties;

    @Override
    public List<IssueLink> getInwardLinks(final Long destinationId)
    {
        return Sql.list(SELECT + "WHERE destination = ? ORDER BY sequence, id", StandinIssueLink::new, destinationId);
    }

    @Override
    public List<IssueLink> getOutwardLinks(final Long sourceId)
    {
        return Sql.list(SELECT + "WHERE source = ? ORDER BY sequence, id", StandinIssueLink::new, sourceId);
    }

    @Override
    public IssueLink getIssueLink(final Long sourceId, final Long destinationId, final Long issueLinkTypeId)
    {
        return Sql.one(SELECT + "WHERE source = ? AND destination = ? AND linktype = ?", StandinIssueLink::new, sourceId, destinationId,
                issueLinkTypeId);
    }

    @Override
    public void changeIssueLinkType(final IssueLink issueLink, final IssueLinkType swapLinkType, final ApplicationUser remoteUser)
    {
        Sql.update("UPDATE issuelink SET linktype = ? WHERE id = ?", swapLinkType.getId(), issueLink.getId());
    }

    /**
     * The application option jira.option.issuelinking.
     */
    @Override
    public boolean isLinkingEnabled()
    {
        return applicationProperties.getOption("jira.option.issuelinking");
    }
}
