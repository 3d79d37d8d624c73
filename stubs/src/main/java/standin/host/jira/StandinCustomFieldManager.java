// Stand-in host: custom fields in table customfield, their values in customfieldvalue.
package standin.host.jira;

import com.atlassian.jira.exception.RemoveException;
import com.atlassian.jira.issue.CustomFieldManager;
import com.atlassian.jira.issue.customfields.CustomFieldSearcher;
import com.atlassian.jira.issue.customfields.CustomFieldType;
import com.atlassian.jira.issue.customfields.impl.AbstractCustomFieldType;
import com.atlassian.jira.issue.fields.CustomField;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.springframework.stereotype.Component;

@Component
public class StandinCustomFieldManager implements CustomFieldManager
{
    private static final String SELECT = "SELECT " + StandinCustomField.COLUMNS + " FROM customfield ";

    @Override
    public List<CustomField> getCustomFieldObjects()
    {
        return new ArrayList<CustomField>(Sql.list(SELECT + "ORDER BY id", StandinCustomField::new));
    }

    @Override
    public CustomField getCustomFieldObject(final Long id)
    {
        return id == null ? null : StandinCustomField.byId(id);
    }

    @Override
    public CustomField getCustomFieldObjectByName(final String name)
    {
        final Collection<CustomField> fields = getCustomFieldObjectsByName(name);
        return fields.isEmpty() ? null : fields.iterator().next();
    }

    @Override
    public Collection<CustomField> getCustomFieldObjectsByName(final String name)
    {
        return new ArrayList<CustomField>(Sql.list(SELECT + "WHERE cfname = ? ORDER BY id", StandinCustomField::new, name));
    }

    @Override
    public CustomFieldType getCustomFieldType(final String key)
    {
        final CustomFieldType type = StandinCustomFieldTypes.type(key);
        // a plug-in's type is known whether or not a field of it exists
        if (type instanceof AbstractCustomFieldType)
        {
            return type;
        }
        // Unlike Jira, where every installed type is known, a type of the host's own is found here
        // only while some field in table customfield uses it.
        final String found = Sql.one("SELECT customfieldtypekey FROM customfield WHERE customfieldtypekey = ? LIMIT 1", rs -> rs.getString(1), key);
        return found == null ? null : type;
    }

    @Override
    public CustomFieldSearcher getCustomFieldSearcher(final String key)
    {
        // Any non-null key gives a searcher in this stub, whether or not one is installed, and
        // registered plug-in searchers are not consulted; Jira gives null for a key no installed
        // searcher has.
        return key == null ? null : new StandinCustomFieldSearcher(key);
    }

    @Override
    public void updateCustomField(final Long id, final String name, final String description, final CustomFieldSearcher searcher)
    {
        Sql.update("UPDATE customfield SET cfname = ?, description = ?, customfieldsearcherkey = ? WHERE id = ?", name, description,
                searcher == null ? null : searcher.getKey(), id);
    }

    @Override
    public void removeCustomField(final CustomField customField) throws RemoveException
    {
        if (Sql.update("DELETE FROM customfield WHERE id = ?", customField.getIdAsLong()) == 0)
        {
            throw new RemoveException("The custom field " + customField.getId() + " does not exist.");
        }
        Sql.update("DELETE FROM customfieldvalue WHERE customfield = ?", customField.getIdAsLong());
        Sql.update("DELETE FROM label WHERE fieldid = ?", customField.getIdAsLong());
    }
}
