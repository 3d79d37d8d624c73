/*
 * Lets the Parent Link searcher get its clause handler and its searcher information from an
 * implementation chosen outside this package.
 */
package com.atlassian.rm.jpo.customfields.parent.spi;

import com.atlassian.jira.JiraDataType;
import com.atlassian.jira.issue.customfields.searchers.CustomFieldSearcherClauseHandler;
import com.atlassian.jira.issue.customfields.searchers.information.CustomFieldSearcherInformation;
import com.atlassian.jira.issue.fields.CustomField;
import com.atlassian.jira.jql.context.ClauseContextFactory;
import com.atlassian.jira.jql.operand.JqlOperandResolver;
import com.atlassian.jira.jql.values.ClauseValuesGenerator;

/**
 * Makes the parts with which the host searches the Parent Link field.
 */
public interface ParentCustomFieldSearchClauseHandlerFactory
{
    /**
     * Builds the handler from the operand resolver, the clause context factory, the values
     * generator used for suggestions, and the data type the clause accepts.
     */
    CustomFieldSearcherClauseHandler create(JqlOperandResolver jqlOperandResolver, ClauseContextFactory clauseContextFactory,
                                            ClauseValuesGenerator clauseValueGenerator, JiraDataType supportedType);

    CustomFieldSearcherInformation createSearcherInformation(CustomField field);
}
