// Stand-in host: a saved filter as held in table searchrequest.
package standin.host.jira;

import com.atlassian.jira.issue.search.SearchRequest;
import com.atlassian.query.Query;

import java.sql.ResultSet;
import java.sql.SQLException;

public class StandinSearchRequest implements SearchRequest
{
    private final Long id;
    private final String name;
    private final String jql;

    StandinSearchRequest(final ResultSet rs) throws SQLException
    {
        id = rs.getLong("id");
        name = rs.getString("filtername");
        jql = rs.getString("reqcontent");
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
    public Query getQuery()
    {
        return StandinJql.parse(jql == null ? "" : jql);
    }
}
