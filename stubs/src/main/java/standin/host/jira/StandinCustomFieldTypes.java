// Stand-in host: the custom field types and searchers the host knows. A plug-in that brings a custom field type
// (a customfield-type module) registers the type under its key; a plug-in that brings a searcher (a
// customfield-searcher module) registers how to make it for a field.
package standin.host.jira;

import com.atlassian.jira.issue.Issue;
import com.atlassian.jira.issue.customfields.CustomFieldSearcher;
import com.atlassian.jira.issue.customfields.CustomFieldType;
import com.atlassian.jira.issue.customfields.searchers.CustomFieldSearcherClauseHandler;
import com.atlassian.jira.issue.fields.CustomField;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Function;

public final class StandinCustomFieldTypes
{
    private static final Map<String, CustomFieldType<?, ?>> TYPES = new ConcurrentHashMap<String, CustomFieldType<?, ?>>();
    private static final Map<String, Function<CustomField, CustomFieldSearcher>> SEARCHERS =
            new ConcurrentHashMap<String, Function<CustomField, CustomFieldSearcher>>();
    /**
     * A plug-in's searcher is made once for each field it searches: by searcher key and field id.
     */
    private static final Map<String, CustomFieldSearcher> FIELD_SEARCHERS = new ConcurrentHashMap<String, CustomFieldSearcher>();

    private StandinCustomFieldTypes()
    {
    }

    public static void unregister(final String typeKey)
    {
        TYPES.remove(typeKey);
    }

    /**
     * A plug-in's custom field type, under its key.
     */
    public static void register(final CustomFieldType<?, ?> type)
    {
        TYPES.put(type.getKey(), type);
    }

    /**
     * A plug-in's searcher: what makes it for a field, under the searcher's key.
     */
    public static void registerSearcher(final String searcherKey, final Function<CustomField, CustomFieldSearcher> searcherForField)
    {
        SEARCHERS.put(searcherKey, searcherForField);
    }

    /**
     * Forgets the types and searchers of the plug-in with this key.
     */
    public static void unregisterPlugin(final String pluginKey)
    {
        final String prefix = pluginKey + ":";
        TYPES.keySet().removeIf(key -> key.startsWith(prefix));
        SEARCHERS.keySet().removeIf(key -> key.startsWith(prefix));
        FIELD_SEARCHERS.keySet().removeIf(key -> key.startsWith(prefix));
    }

    /**
     * The type with this key: a plug-in's, else one of the host's own, which holds its values in customfieldvalue.
     */
    public static CustomFieldType<?, ?> type(final String typeKey)
    {
        final CustomFieldType<?, ?> type = TYPES.get(typeKey);
        return type != null ? type : new CustomFieldType<Object, Object>()
        {
            @Override
            public String getKey()
            {
                return typeKey;
            }

            @Override
            public Object getValueFromIssue(final CustomField field, final Issue issue)
            {
                return storedValue(field, issue);
            }
        };
    }

    /**
     * The field's searcher with this key: a plug-in's, made for the field, else one of the host's own.
     */
    public static CustomFieldSearcher searcher(final String searcherKey, final CustomField field)
    {
        final Function<CustomField, CustomFieldSearcher> pluginSearcher = SEARCHERS.get(searcherKey);
        if (pluginSearcher == null)
        {
            return new StandinCustomFieldSearcher(searcherKey);
        }
        return FIELD_SEARCHERS.computeIfAbsent(searcherKey + "/" + field.getIdAsLong(), key -> pluginSearcher.apply(field));
    }

    /**
     * The JQL clause handler of the custom field the clause name names (by name or as cf[id]), when a plug-in's
     * searcher searches it; else null.
     */
    public static CustomFieldSearcherClauseHandler clauseHandler(final String jqlName)
    {
        final Long fieldId = StandinJql.customFieldId(jqlName);
        final CustomField field = fieldId == null ? null : StandinCustomField.byId(fieldId);
        final CustomFieldSearcher searcher = field == null ? null : field.getCustomFieldSearcher();
        return searcher == null ? null : searcher.getCustomFieldSearcherClauseHandler();
    }

    /**
     * The searchers of the fields a plug-in's searcher searches.
     */
    public static List<CustomFieldSearcher> pluginSearchers()
    {
        final List<CustomFieldSearcher> searchers = new ArrayList<CustomFieldSearcher>();
        for (final StandinCustomField field : Sql.list("SELECT " + StandinCustomField.COLUMNS + " FROM customfield WHERE customfieldsearcherkey IS NOT NULL "
                + "ORDER BY id", StandinCustomField::new))
        {
            final CustomFieldSearcher searcher = field.getCustomFieldSearcher();
            if (searcher.getSearchInformation() != null)
            {
                searchers.add(searcher);
            }
        }
        return searchers;
    }

    /**
     * The stored values (table customfieldvalue): null when there is none, the value when there is one, else the list.
     */
    private static Object storedValue(final CustomField field, final Issue issue)
    {
        final List<Object> values = new ArrayList<Object>(Sql.list(
                "SELECT stringvalue, numbervalue, textvalue, datevalue FROM customfieldvalue WHERE issue = ? AND customfield = ? ORDER BY id",
                rs -> rs.getString(1) != null ? rs.getString(1) : rs.getObject(2) != null ? (Object) rs.getDouble(2)
                        : rs.getString(3) != null ? rs.getString(3) : rs.getTimestamp(4),
                issue.getId(), field.getIdAsLong()));
        values.removeIf(value -> value == null);
        return values.isEmpty() ? null : values.size() == 1 ? values.get(0) : values;
    }
}
