// Stand-in host: names custom fields in the clauses of the issue search form, which the stand-in host does not draw.
package standin.host.jira;

import com.atlassian.jira.issue.customfields.searchers.transformer.CustomFieldInputHelper;

import org.springframework.stereotype.Component;

@Component
public class StandinCustomFieldInputHelper implements CustomFieldInputHelper
{
}
