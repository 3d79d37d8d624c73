// Stand-in host: a custom field searcher, known by its module key.
package standin.host.jira;

import com.atlassian.jira.issue.customfields.CustomFieldSearcher;

public class StandinCustomFieldSearcher implements CustomFieldSearcher
{
    private final String key;

    StandinCustomFieldSearcher(final String key)
    {
        this.key = key;
    }

    @Override
    public String getKey()
    {
        return key;
    }
}
