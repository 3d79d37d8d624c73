// Stand-in host: the helpers the host hands a plug-in's searcher for its part of the search form. The stand-in has no
// search form: searches are JQL.
package standin.host.jira;

import com.atlassian.jira.issue.customfields.searchers.transformer.CustomFieldInputHelper;
import com.atlassian.jira.web.FieldVisibilityManager;

import org.springframework.stereotype.Component;

/**
 * Implements no interface method, unlike Jira.
 */
@Component
public class StandinSearchForm implements FieldVisibilityManager, CustomFieldInputHelper
{
}
