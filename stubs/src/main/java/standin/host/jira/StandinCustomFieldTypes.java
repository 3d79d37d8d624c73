// Stand-in host: the custom field types' way of reading an issue's value; a plug-in that brings a custom field type
// registers its reader under the type's key.
package standin.host.jira;

import com.atlassian.jira.issue.Issue;
import com.atlassian.jira.issue.fields.CustomField;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class StandinCustomFieldTypes
{
    public interface ValueReader
    {
        Object value(CustomField field, Issue issue);
    }

    private static final Map<String, ValueReader> READERS = new ConcurrentHashMap<String, ValueReader>();

    private StandinCustomFieldTypes()
    {
    }

    public static void register(final String typeKey, final ValueReader reader)
    {
        READERS.put(typeKey, reader);
    }

    public static void unregister(final String typeKey)
    {
        READERS.remove(typeKey);
    }

    /**
     * The issue's value of the field, as the field's type reads it. A type without a reader of its own gives the
     * stored values (table customfieldvalue): null when there is none, the value when there is one, else the list.
     */
    public static Object valueOf(final CustomField field, final Issue issue)
    {
        final String typeKey = field.getCustomFieldType().getKey();
        final ValueReader reader = typeKey == null ? null : READERS.get(typeKey);
        if (reader != null)
        {
            return reader.value(field, issue);
        }
        final List<Object> values = new ArrayList<Object>(Sql.list(
                "SELECT stringvalue, numbervalue, textvalue, datevalue FROM customfieldvalue WHERE issue = ? AND customfield = ? ORDER BY id",
                rs -> rs.getString(1) != null ? rs.getString(1) : rs.getObject(2) != null ? (Object) rs.getDouble(2)
                        : rs.getString(3) != null ? rs.getString(3) : rs.getTimestamp(4),
                issue.getId(), field.getIdAsLong()));
        values.removeIf(value -> value == null);
        return values.isEmpty() ? null : values.size() == 1 ? values.get(0) : values;
    }
}
