// Stand-in host: a workflow status as held in table issuestatus.
package standin.host.jira;

import com.atlassian.jira.issue.status.Status;
import com.atlassian.jira.issue.status.category.StatusCategory;

import java.sql.ResultSet;
import java.sql.SQLException;

public class StandinStatus implements Status
{
    static final String COLUMNS = "id, pname, statuscategory";

    private final String id;
    private final String name;
    private final Long categoryId;

    StandinStatus(final ResultSet rs) throws SQLException
    {
        id = rs.getString("id");
        name = rs.getString("pname");
        categoryId = Sql.getLong(rs, "statuscategory");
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
    public StatusCategory getStatusCategory()
    {
        return categoryId == null ? null : StandinStatusCategoryManager.byId(categoryId);
    }

    @Override
    public boolean equals(final Object o)
    {
        return o instanceof Status && id.equals(((Status) o).getId());
    }

    @Override
    public int hashCode()
    {
        return id.hashCode();
    }
}
