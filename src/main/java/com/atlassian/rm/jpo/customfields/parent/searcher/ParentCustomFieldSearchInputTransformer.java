/*
 * Keeps what turning the Parent Link field's search form input into a clause needs: the field, the
 * URL parameter name its input arrives under, and the host's custom field input helper. All three
 * are fixed at construction.
 */
package com.atlassian.rm.jpo.customfields.parent.searcher;

import com.atlassian.jira.issue.customfields.searchers.transformer.CustomFieldInputHelper;
import com.atlassian.jira.issue.fields.CustomField;
import com.atlassian.jira.issue.search.searchers.transformer.SearchInputTransformer;

/**
 * Turns the Parent Link field's search form input, sent under the url parameter name, into its clause.
 */
class ParentCustomFieldSearchInputTransformer implements SearchInputTransformer
{
    private final CustomField field;
    private final String urlParameterName;
    private final CustomFieldInputHelper customFieldInputHelper;

    /**
     * Package-private, so it is built only within the searcher package.
     */
    ParentCustomFieldSearchInputTransformer(final CustomField field, final String urlParameterName,
                                            final CustomFieldInputHelper customFieldInputHelper)
    {
        this.field = field;
        this.urlParameterName = urlParameterName;
        this.customFieldInputHelper = customFieldInputHelper;
    }
}
