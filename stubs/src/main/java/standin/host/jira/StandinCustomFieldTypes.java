// Stand-in host: the custom field types' way of reading an issue's value; a plug-in that brings a custom field type
// registers its reader under the type's key. The plug-ins' customfield-type and customfield-searcher modules are
// registered here too.
package standin.host.jira;

import com.atlassian.jira.issue.Issue;
import com.atlassian.jira.issue.customfields.CustomFieldSearcher;
import com.atlassian.jira.issue.customfields.impl.AbstractCustomFieldType;
import com.atlassian.jira.issue.fields.CustomField;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Supplier;

public final class StandinCustomFieldTypes
{
    public interface ValueReader
    {
        Object value(CustomField field, Issue issue);
    }

    private static final Map<String, ValueReader> READERS = new ConcurrentHashMap<String, ValueReader>();
    private static final Map<String, AbstractCustomFieldType<?, ?>> TYPES = new ConcurrentHashMap<String, AbstractCustomFieldType<?, ?>>();
    private static final Map<String, Map<String, String>> TEMPLATES = new ConcurrentHashMap<String, Map<String, String>>();
    private static final Map<String, Supplier<CustomFieldSearcher>> SEARCHERS = new ConcurrentHashMap<String, Supplier<CustomFieldSearcher>>();
    private static final Map<String, CustomFieldSearcher> FIELD_SEARCHERS = new ConcurrentHashMap<String, CustomFieldSearcher>();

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
     * A plug-in's custom field type, under its key: it reads the values, and its velocity templates (by view name,
     * "view" or "edit") show them.
     */
    @SuppressWarnings("unchecked")
    public static void registerType(final AbstractCustomFieldType<?, ?> type, final Map<String, String> templates)
    {
        TYPES.put(type.getKey(), type);
        TEMPLATES.put(type.getKey(), templates);
        register(type.getKey(), (field, issue) -> type.getValueFromIssue(field, issue));
    }

    /**
     * The plug-in's type with this key, or null.
     */
    public static AbstractCustomFieldType<Object, Object> type(final String typeKey)
    {
        @SuppressWarnings("unchecked")
        final AbstractCustomFieldType<Object, Object> type = (AbstractCustomFieldType<Object, Object>) TYPES.get(typeKey);
        return type;
    }

    /**
     * The class path location of the type's velocity template for the view, or null.
     */
    public static String template(final String typeKey, final String viewName)
    {
        final Map<String, String> templates = TEMPLATES.get(typeKey);
        return templates == null ? null : templates.get(viewName);
    }

    /**
     * A plug-in's searcher module under its key; each field it searches gets its own searcher.
     */
    public static void registerSearcher(final String searcherKey, final Supplier<CustomFieldSearcher> searchers)
    {
        SEARCHERS.put(searcherKey, searchers);
        FIELD_SEARCHERS.clear();
    }

    /**
     * The plug-in's searcher of the field, given the field, or null when no plug-in brings the searcher.
     */
    public static CustomFieldSearcher searcher(final CustomField field, final String searcherKey)
    {
        final Supplier<CustomFieldSearcher> searchers = searcherKey == null ? null : SEARCHERS.get(searcherKey);
        if (searchers == null)
        {
            return null;
        }
        return FIELD_SEARCHERS.computeIfAbsent(searcherKey + " " + field.getId(), key ->
        {
            final CustomFieldSearcher searcher = searchers.get();
            searcher.init(field);
            return searcher;
        });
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
