/*
 * Holds what the Parent Link field's search form part draws on: the clause names, the searcher
 * module descriptor, the field, a provider of the field's values and the field visibility manager.
 * All of them are set once, in the constructor.
 */
package com.atlassian.rm.jpo.customfields.parent.searcher;

import com.atlassian.jira.issue.customfields.CustomFieldValueProvider;
import com.atlassian.jira.issue.fields.CustomField;
import com.atlassian.jira.issue.search.ClauseNames;
import com.atlassian.jira.issue.search.searchers.renderer.SearchRenderer;
import com.atlassian.jira.plugin.customfield.CustomFieldSearcherModuleDescriptor;
import com.atlassian.jira.web.FieldVisibilityManager;

/**
 * The Parent Link field's part of the issue search form.
 */
class ParentCustomFieldRenderer implements SearchRenderer
{
    private final ClauseNames clauseNames;
    private final CustomFieldSearcherModuleDescriptor descriptor;
    private final CustomField field;
    private final CustomFieldValueProvider customFieldValueProvider;
    private final FieldVisibilityManager fieldVisibilityManager;

    /**
     * Package-private, so instances are made only from within the searcher package.
     */
    ParentCustomFieldRenderer(final ClauseNames clauseNames, final CustomFieldSearcherModuleDescriptor descriptor, final CustomField field,
                              final CustomFieldValueProvider customFieldValueProvider, final FieldVisibilityManager fieldVisibilityManager)
    {
        this.clauseNames = clauseNames;
        this.descriptor = descriptor;
        this.field = field;
        this.customFieldValueProvider = customFieldValueProvider;
        this.fieldVisibilityManager = fieldVisibilityManager;
    }
}
