// Stand-in host: the issue link type between an epic and its issues, created in the host's issuelinktype table when missing.
package standin.host.agile;

import com.atlassian.greenhopper.service.issuelink.EpicLinkTypeService;
import com.atlassian.jira.issue.link.IssueLinkType;

import standin.host.jira.Sql;
import standin.host.jira.StandinIssueLinkType;

public class StandinEpicLinkTypeService implements EpicLinkTypeService
{
    static final String EPIC_LINK_STYLE = "gh_epic_story";

    @Override
    public synchronized IssueLinkType getOrCreateEpicLinkType()
    {
        final StandinIssueLinkType linkType = StandinIssueLinkType.byStyle(EPIC_LINK_STYLE);
        if (linkType != null)
        {
            return linkType;
        }
        Sql.update("INSERT INTO issuelinktype (linkname, inward, outward, pstyle) VALUES (?, ?, ?, ?)",
                "Epic-Story Link", "has Epic", "is Epic of", EPIC_LINK_STYLE);
        return StandinIssueLinkType.byStyle(EPIC_LINK_STYLE);
    }
}
