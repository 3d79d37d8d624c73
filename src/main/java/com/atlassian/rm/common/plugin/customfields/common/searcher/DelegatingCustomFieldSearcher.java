/*
 * Implements the host's searcher contract by handing the field-specific parts to a delegate. The
 * host's helpers arrive by constructor and are held until the field is known, while the module
 * descriptor arrives by init(descriptor) and is the only mutable state. init(field) then passes
 * field, helpers and descriptor to the delegate in one call, and the information and clause
 * handler getters forward to it. So init(descriptor) must run before init(field) and getKey, and
 * init(field) before the getters.
 */
package com.atlassian.rm.common.plugin.customfields.common.searcher;

import com.atlassian.jira.issue.customfields.CustomFieldSearcher;
import com.atlassian.jira.issue.customfields.searchers.CustomFieldSearcherClauseHandler;
import com.atlassian.jira.issue.customfields.searchers.information.CustomFieldSearcherInformation;
import com.atlassian.jira.issue.customfields.searchers.transformer.CustomFieldInputHelper;
import com.atlassian.jira.issue.fields.CustomField;
import com.atlassian.jira.jql.operand.JqlOperandResolver;
import com.atlassian.jira.plugin.customfield.CustomFieldSearcherModuleDescriptor;
import com.atlassian.jira.web.FieldVisibilityManager;

/**
 * A customfield-searcher module whose parts its delegate makes: the host tells the searcher its module, then the field
 * it searches, and the delegate builds the parts for that field with the host's helpers.
 */
public abstract class DelegatingCustomFieldSearcher implements CustomFieldSearcher
{
    private final FieldVisibilityManager fieldVisibilityManager;
    private final JqlOperandResolver jqlOperandResolver;
    private final CustomFieldInputHelper customFieldInputHelper;
    private final CustomFieldSearcherDelegate delegate;
    /**
     * Null until init(descriptor); not final because the host supplies it after construction.
     */
    private CustomFieldSearcherModuleDescriptor descriptor;

    protected DelegatingCustomFieldSearcher(final FieldVisibilityManager fieldVisibilityManager, final JqlOperandResolver jqlOperandResolver,
                                            final CustomFieldInputHelper customFieldInputHelper, final CustomFieldSearcherDelegate delegate)
    {
        this.fieldVisibilityManager = fieldVisibilityManager;
        this.jqlOperandResolver = jqlOperandResolver;
        this.customFieldInputHelper = customFieldInputHelper;
        this.delegate = delegate;
    }

    @Override
    public String getKey()
    {
        // Complete key of the module, read from the descriptor, so init(descriptor) must have run.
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
        // Hands over the descriptor as it stands now, so a later init(descriptor) does not reach
        // the delegate.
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
