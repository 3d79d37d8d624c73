package com.atlassian.rm.teams.customfields.team.searcher;

import com.atlassian.jira.issue.customfields.searchers.transformer.CustomFieldInputHelper;
import com.atlassian.jira.issue.fields.CustomField;
import com.atlassian.jira.issue.search.searchers.transformer.SearchInputTransformer;

/**
 * Turns the Team field's search form input into JQL and back.
 */
class TeamCustomFieldSearchInputTransformer implements SearchInputTransformer
{
    /**
     * urlParameterName names the form parameter that carries this field's search input.
     */
    TeamCustomFieldSearchInputTransformer(final CustomField field, final String urlParameterName, final CustomFieldInputHelper customFieldInputHelper)
    {
    }
}
