// Stand-in host: a custom field as held in table customfield.
package standin.host.jira;

import com.atlassian.jira.issue.customfields.CustomFieldSearcher;
import com.atlassian.jira.issue.customfields.CustomFieldType;
import com.atlassian.jira.issue.fields.CustomField;
import com.atlassian.jira.issue.issuetype.IssueType;
import com.atlassian.jira.issue.search.ClauseNames;
import com.atlassian.jira.project.Project;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.List;

public class StandinCustomField implements CustomField
{
    static final String COLUMNS = "id, cfname, customfieldtypekey, description, customfieldsearcherkey";

    private final Long id;
    private final String name;
    private final String typeKey;
    private final String description;
    private final String searcherKey;

    StandinCustomField(final ResultSet rs) throws SQLException
    {
        id = rs.getLong("id");
        name = rs.getString("cfname");
        typeKey = rs.getString("customfieldtypekey");
        description = rs.getString("description");
        searcherKey = rs.getString("customfieldsearcherkey");
    }

    /**
     * The custom field with this id, or null.
     */
    public static StandinCustomField byId(final Long id)
    {
        return Sql.one("SELECT " + COLUMNS + " FROM customfield WHERE id = ?", StandinCustomField::new, id);
    }

    /**
     * The first custom field of this type and name, or null.
     */
    public static StandinCustomField byTypeAndName(final String typeKey, final String name)
    {
        return Sql.one("SELECT " + COLUMNS + " FROM customfield WHERE customfieldtypekey = ? AND cfname = ? ORDER BY id",
                StandinCustomField::new, typeKey, name);
    }

    @Override
    public String getId()
    {
        return "customfield_" + id;
    }

    @Override
    public Long getIdAsLong()
    {
        return id;
    }

    @Override
    public String getName()
    {
        return name;
    }

    @Override
    public String getFieldName()
    {
        return name;
    }

    @Override
    public String getUntranslatedDescription()
    {
        return description;
    }

    @Override
    public CustomFieldSearcher getCustomFieldSearcher()
    {
        return searcherKey == null ? null : StandinCustomFieldTypes.searcher(searcherKey, this);
    }

    @Override
    public CustomFieldType getCustomFieldType()
    {
        return StandinCustomFieldTypes.type(typeKey);
    }

    @Override
    public ClauseNames getClauseNames()
    {
        return new ClauseNames("cf[" + id + "]");
    }

    @Override
    public String getDescription()
    {
        return description;
    }

    /**
     * A field is global unless table configurationcontext limits it to projects.
     */
    @Override
    public boolean isGlobal()
    {
        return Sql.one("SELECT 1 FROM configurationcontext WHERE customfield = ? LIMIT 1", rs -> rs.getInt(1), id) == null;
    }

    @Override
    public boolean isInScope(final Project project, final List<String> issueTypeIds)
    {
        // The issueTypeIds argument is ignored in this stub, so only the project decides scope;
        // Jira also checks the issue types of the field's contexts.
        return isGlobal() || project != null
                && Sql.one("SELECT 1 FROM configurationcontext WHERE customfield = ? AND project = ?", rs -> rs.getInt(1), id, project.getId()) != null;
    }

    @Override
    public String getNameKey()
    {
        return name;
    }

    /**
     * The stand-in limits fields by project only, so a field applies to every issue type.
     */
    @Override
    public List<IssueType> getAssociatedIssueTypes()
    {
        return StandinIssueType.all();
    }

    @Override
    public boolean equals(final Object o)
    {
        return o instanceof CustomField && id.equals(((CustomField) o).getIdAsLong());
    }

    @Override
    public int hashCode()
    {
        return id.hashCode();
    }

    @Override
    public String toString()
    {
        return name + "(" + getId() + ")";
    }
}
