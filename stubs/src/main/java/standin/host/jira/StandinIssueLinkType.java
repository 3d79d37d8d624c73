// Stand-in host: an issue link type as held in table issuelinktype.
package standin.host.jira;

import com.atlassian.jira.issue.link.IssueLinkType;

import java.sql.ResultSet;
import java.sql.SQLException;

public class StandinIssueLinkType implements IssueLinkType
{
    static final String COLUMNS = "id, linkname, inward, outward, pstyle";

    private final Long id;
    private final String name;
    private final String inward;
    private final String outward;
    private final String style;

    StandinIssueLinkType(final ResultSet rs) throws SQLException
    {
        id = rs.getLong("id");
        name = rs.getString("linkname");
        inward = rs.getString("inward");
        outward = rs.getString("outward");
        style = rs.getString("pstyle");
    }

    /**
     * The first link type of this style (a link type the host or a plug-in keeps for itself), or null.
     */
    public static StandinIssueLinkType byStyle(final String style)
    {
        return Sql.one("SELECT " + COLUMNS + " FROM issuelinktype WHERE pstyle = ? ORDER BY id", StandinIssueLinkType::new, style);
    }

    @Override
    public Long getId()
    {
        return id;
    }

    @Override
    public String getName()
    {
        return name;
    }

    @Override
    public String getInward()
    {
        return inward;
    }

    @Override
    public String getOutward()
    {
        return outward;
    }

    @Override
    public boolean isSubTaskLinkType()
    {
        return "jira_subtask".equals(style);
    }

    @Override
    public boolean equals(final Object o)
    {
        return o instanceof IssueLinkType && id.equals(((IssueLinkType) o).getId());
    }

    @Override
    public int hashCode()
    {
        return id.hashCode();
    }
}
