/*
 * Wires up the Parent Link searcher. Its constructor receives the field's clause values generator
 * and clause handler factory, plus the host's visibility, operand and input helpers. It passes
 * them to DelegatingCustomFieldSearcher together with a new ParentCustomFieldSearcherDelegate
 * built from the first two.
 */
package com.atlassian.rm.jpo.customfields.parent.searcher;

import com.atlassian.jira.issue.customfields.searchers.transformer.CustomFieldInputHelper;
import com.atlassian.jira.jql.operand.JqlOperandResolver;
import com.atlassian.jira.web.FieldVisibilityManager;
import com.atlassian.rm.common.plugin.customfields.common.searcher.DelegatingCustomFieldSearcher;
import com.atlassian.rm.jpo.customfields.parent.searcher.suggest.ParentCustomFieldClauseValuesGenerator;
import com.atlassian.rm.jpo.customfields.parent.spi.ParentCustomFieldSearchClauseHandlerFactory;

/**
 * The Parent Link field's searcher (a customfield-searcher module), whose parts its delegate makes.
 */
public class ParentCustomFieldSearcher extends DelegatingCustomFieldSearcher
{
    public ParentCustomFieldSearcher(final ParentCustomFieldClauseValuesGenerator clauseValuesGenerator,
                                     final ParentCustomFieldSearchClauseHandlerFactory clauseHandlerFactory,
                                     final FieldVisibilityManager fieldVisibilityManager,
                                     final JqlOperandResolver jqlOperandResolver,
                                     final CustomFieldInputHelper customFieldInputHelper)
    {
        // Each searcher instance gets its own delegate. Only the generator and the handler factory
        // reach the delegate; the host helpers go to the superclass.
        super(fieldVisibilityManager, jqlOperandResolver, customFieldInputHelper,
                new ParentCustomFieldSearcherDelegate(clauseValuesGenerator, clauseHandlerFactory));
    }
}
