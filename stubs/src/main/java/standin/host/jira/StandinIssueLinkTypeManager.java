// Stand-in host: issue link types in table issuelinktype; those with a style are the host's (or a plug-in's) own.
package standin.host.jira;

import com.atlassian.jira.issue.link.IssueLinkType;
import com.atlassian.jira.issue.link.IssueLinkTypeManager;

import java.util.ArrayList;
import java.util.Collection;

import org.springframework.stereotype.Component;

@Component
public class StandinIssueLinkTypeManager implements IssueLinkTypeManager
{
    @Override
    public Collection<IssueLinkType> getIssueLinkTypes(final boolean excludeSystemLinks)
    {
        return new ArrayList<IssueLinkType>(Sql.list("SELECT " + StandinIssueLinkType.COLUMNS + " FROM issuelinktype "
                + (excludeSystemLinks ? "WHERE pstyle IS NULL " : "") + "ORDER BY linkname", StandinIssueLinkType::new));
    }
}
