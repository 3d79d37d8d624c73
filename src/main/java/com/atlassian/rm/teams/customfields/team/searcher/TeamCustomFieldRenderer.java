/*
 * Implements the host's search renderer type for the Team field; its constructor takes that
 * field's clause names, searcher module descriptor, the field itself, its value provider and the
 * field visibility manager.
 */
package com.atlassian.rm.teams.customfields.team.searcher;

import com.atlassian.jira.issue.customfields.CustomFieldValueProvider;
import com.atlassian.jira.issue.fields.CustomField;
import com.atlassian.jira.issue.search.ClauseNames;
import com.atlassian.jira.issue.search.searchers.renderer.SearchRenderer;
import com.atlassian.jira.plugin.customfield.CustomFieldSearcherModuleDescriptor;
import com.atlassian.jira.web.FieldVisibilityManager;

/**
 * The Team field's part of the host's search form.
 */
class TeamCustomFieldRenderer implements SearchRenderer
{
    TeamCustomFieldRenderer(final ClauseNames clauseNames, final CustomFieldSearcherModuleDescriptor descriptor, final CustomField field,
                            final CustomFieldValueProvider customFieldValueProvider, final FieldVisibilityManager fieldVisibilityManager)
    {
    }
}
