// Stand-in host: an issue type as held in table issuetype.
package standin.host.jira;

import com.atlassian.jira.issue.issuetype.IssueType;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public class StandinIssueType implements IssueType
{
    static final String COLUMNS = "id, pname, pstyle, description";

    private final String id;
    private final String name;
    private final boolean subTask;
    private final String description;

    StandinIssueType(final ResultSet rs) throws SQLException
    {
        id = rs.getString("id");
        name = rs.getString("pname");
        subTask = "jira_subtask".equals(rs.getString("pstyle"));
        description = rs.getString("description");
    }

    /**
     * Every issue type, in the host's order.
     */
    static List<IssueType> all()
    {
        return new ArrayList<IssueType>(Sql.list("SELECT " + COLUMNS + " FROM issuetype ORDER BY sequence, id", StandinIssueType::new));
    }

    /**
     * The first issue type of this name, or null.
     */
    public static StandinIssueType byName(final String name)
    {
        return Sql.one("SELECT " + COLUMNS + " FROM issuetype WHERE pname = ? ORDER BY sequence, id", StandinIssueType::new, name);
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
    public boolean isSubTask()
    {
        return subTask;
    }

    @Override
    public String getDescription()
    {
        return description;
    }

    @Override
    public String getIconUrl()
    {
        return "/secure/viewavatar?avatarType=issuetype&issueTypeId=" + id;
    }

    @Override
    public String getCompleteIconUrl()
    {
        // This is the same relative path as getIconUrl. Jira's complete icon URL carries the base
        // URL in front of it.
        return getIconUrl();
    }

    @Override
    public boolean equals(final Object o)
    {
        return o instanceof IssueType && id.equals(((IssueType) o).getId());
    }

    @Override
    public int hashCode()
    {
        return id.hashCode();
    }
}
