/*
 * Contract for building a custom field searcher's parts: DelegatingCustomFieldSearcher calls init
 * once it knows the field, then forwards its getters here.
 */
package com.atlassian.rm.common.plugin.customfields.common.searcher;

import com.atlassian.jira.issue.customfields.searchers.CustomFieldSearcherClauseHandler;
import com.atlassian.jira.issue.customfields.searchers.information.CustomFieldSearcherInformation;
import com.atlassian.jira.issue.customfields.searchers.transformer.CustomFieldInputHelper;
import com.atlassian.jira.issue.fields.CustomField;
import com.atlassian.jira.issue.search.searchers.renderer.SearchRenderer;
import com.atlassian.jira.issue.search.searchers.transformer.SearchInputTransformer;
import com.atlassian.jira.jql.operand.JqlOperandResolver;
import com.atlassian.jira.plugin.customfield.CustomFieldSearcherModuleDescriptor;
import com.atlassian.jira.web.FieldVisibilityManager;

/**
 * The parts of a custom field's searcher, made for the field when the searcher is initialised.
 */
public interface CustomFieldSearcherDelegate
{
    /**
     * Receives the field with the host's helpers and the module descriptor the searcher got in its
     * own earlier init; the parts below are built for this field.
     */
    void init(CustomField field, FieldVisibilityManager fieldVisibilityManager, JqlOperandResolver jqlOperandResolver,
              CustomFieldInputHelper customFieldInputHelper, CustomFieldSearcherModuleDescriptor descriptor);

    /**
     * Forwarded from the searcher's getSearchInformation.
     */
    CustomFieldSearcherInformation getSearcherInformation();

    SearchRenderer getSearchRenderer();

    SearchInputTransformer getSearchInputTransformer();

    CustomFieldSearcherClauseHandler getCustomFieldSearcherClauseHandler();
}
