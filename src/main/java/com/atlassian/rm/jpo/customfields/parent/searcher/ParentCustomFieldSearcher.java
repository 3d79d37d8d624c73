package com.atlassian.rm.jpo.customfields.parent.searcher;

import com.atlassian.jira.issue.customfields.CustomFieldSearcher;
import com.atlassian.jira.issue.customfields.searchers.CustomFieldSearcherClauseHandler;
import com.atlassian.jira.issue.customfields.searchers.information.CustomFieldSearcherInformation;
import com.atlassian.jira.issue.customfields.searchers.transformer.CustomFieldInputHelper;
import com.atlassian.jira.issue.fields.CustomField;
import com.atlassian.jira.jql.operand.JqlOperandResolver;
import com.atlassian.jira.plugin.customfield.CustomFieldSearcherModuleDescriptor;
import com.atlassian.jira.web.FieldVisibilityManager;
import com.atlassian.rm.jpo.customfields.parent.searcher.suggest.ParentCustomFieldClauseValuesGenerator;
import com.atlassian.rm.jpo.customfields.parent.spi.ParentCustomFieldSearchClauseHandlerFactory;

/**
 * The Parent Link field's searcher (a customfield-searcher module): the host gives it its module, then the field,
 * and the delegate builds the parts.
 */
public class ParentCustomFieldSearcher implements CustomFieldSearcher
{
    private final ParentCustomFieldSearcherDelegate delegate;
    private final FieldVisibilityManager fieldVisibilityManager;
    private final JqlOperandResolver jqlOperandResolver;
    private final CustomFieldInputHelper customFieldInputHelper;
    private volatile CustomFieldSearcherModuleDescriptor descriptor;

    public ParentCustomFieldSearcher(final ParentCustomFieldClauseValuesGenerator clauseValuesGenerator,
                                     final ParentCustomFieldSearchClauseHandlerFactory clauseHandlerFactory,
                                     final FieldVisibilityManager fieldVisibilityManager,
                                     final JqlOperandResolver jqlOperandResolver,
                                     final CustomFieldInputHelper customFieldInputHelper)
    {
        this.delegate = new ParentCustomFieldSearcherDelegate(clauseValuesGenerator, clauseHandlerFactory);
        this.fieldVisibilityManager = fieldVisibilityManager;
        this.jqlOperandResolver = jqlOperandResolver;
        this.customFieldInputHelper = customFieldInputHelper;
    }

    @Override
    public String getKey()
    {
        return descriptor.getCompleteKey();
    }

    @Override
    public void init(final CustomFieldSearcherModuleDescriptor descriptor)
    {
        this.descriptor = descriptor;
    }

    @Override
    public void init(final CustomField field)
    {
        delegate.init(field, fieldVisibilityManager, jqlOperandResolver, customFieldInputHelper, descriptor);
    }

    @Override
    public CustomFieldSearcherInformation getSearchInformation()
    {
        return delegate.getSearcherInformation();
    }

    @Override
    public CustomFieldSearcherClauseHandler getCustomFieldSearcherClauseHandler()
    {
        return delegate.getCustomFieldSearcherClauseHandler();
    }
}
