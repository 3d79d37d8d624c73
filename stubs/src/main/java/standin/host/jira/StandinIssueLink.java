// Stand-in host: an issue link as held in table issuelink.
package standin.host.jira;

import com.atlassian.jira.issue.link.IssueLink;

import java.sql.ResultSet;
import java.sql.SQLException;

public class StandinIssueLink implements IssueLink
{
    static final String COLUMNS = "id, linktype, source, destination";

    private final Long id;
    private final Long linkTypeId;
    private final Long sourceId;
    private final Long destinationId;

    StandinIssueLink(final ResultSet rs) throws SQLException
    {
        id = rs.getLong("id");
        linkTypeId = rs.getLong("linktype");
        sourceId = rs.getLong("source");
        destinationId = rs.getLong("destination");
    }

    @Override
    public Long getId()
    {
        return id;
    }

    @Override
    public Long getSourceId()
    {
        return sourceId;
    }

    @Override
    public Long getDestinationId()
    {
        return destinationId;
    }

    @Override
    public Long getLinkTypeId()
    {
        return linkTypeId;
    }
}
