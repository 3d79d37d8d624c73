// Stand-in host: a custom field searcher of the host's own, known by its module key; the host searches the stored values.
package standin.host.jira;

import com.atlassian.jira.issue.customfields.CustomFieldSearcher;
import com.atlassian.jira.issue.customfields.searchers.CustomFieldSearcherClauseHandler;
import com.atlassian.jira.issue.customfields.searchers.information.CustomFieldSearcherInformation;
import com.atlassian.jira.issue.fields.CustomField;
import com.atlassian.jira.plugin.customfield.CustomFieldSearcherModuleDescriptor;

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

    @Override
    public void init(final CustomFieldSearcherModuleDescriptor descriptor)
    {
    }

    @Override
    public void init(final CustomField field)
    {
    }

    @Override
    public CustomFieldSearcherInformation getSearchInformation()
    {
        return null;
    }

    @Override
    public CustomFieldSearcherClauseHandler getCustomFieldSearcherClauseHandler()
    {
        return null;
    }
}
