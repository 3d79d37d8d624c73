// Stand-in host: the values an issue form sends for a custom field: the field's own under the null key (none for an
// empty input), and the issue's id under "atl_issue_id".
package standin.host.jira;

import com.atlassian.jira.issue.customfields.CustomFieldUtils;
import com.atlassian.jira.issue.customfields.view.CustomFieldParams;

import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

public class StandinCustomFieldParams implements CustomFieldParams
{
    private final Map<String, Collection<String>> values = new LinkedHashMap<String, Collection<String>>();

    public StandinCustomFieldParams(final String value, final Long issueId)
    {
        values.put(null, value.isEmpty() ? Collections.<String>emptyList() : Collections.singletonList(value));
        if (issueId != null)
        {
            values.put(CustomFieldUtils.getParamKeyPrefixAtl() + "issue_id", Collections.singletonList(issueId.toString()));
        }
    }

    @Override
    public Object getFirstValueForNullKey()
    {
        return getFirstValueForKey(null);
    }

    @Override
    public Object getFirstValueForKey(final String key)
    {
        final Collection<String> forKey = values.get(key);
        return forKey == null || forKey.isEmpty() ? null : forKey.iterator().next();
    }

    @Override
    public String getQueryString()
    {
        final StringBuilder query = new StringBuilder();
        for (final Map.Entry<String, Collection<String>> entry : values.entrySet())
        {
            for (final String value : entry.getValue())
            {
                query.append(query.length() == 0 ? "" : "&").append(entry.getKey() == null ? "" : entry.getKey()).append('=').append(value);
            }
        }
        return query.toString();
    }

    @Override
    public Map<String, Collection<String>> getKeysAndValues()
    {
        return values;
    }
}
