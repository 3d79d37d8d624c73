/*
 * Service interface through which the Team field's searcher gets its clause handler and indexing
 * information, so the search back end can differ where the plug-in runs;
 * LuceneTeamCustomFieldSearchClauseHandlerFactory implements it over the host's issue index.
 */
package com.atlassian.rm.teams.customfields.team.spi;

import com.atlassian.jira.JiraDataType;
import com.atlassian.jira.issue.customfields.searchers.CustomFieldSearcherClauseHandler;
import com.atlassian.jira.issue.customfields.searchers.information.CustomFieldSearcherInformation;
import com.atlassian.jira.issue.fields.CustomField;
import com.atlassian.jira.jql.context.ClauseContextFactory;
import com.atlassian.jira.jql.operand.JqlOperandResolver;
import com.atlassian.jira.jql.validator.ClauseValidator;
import com.atlassian.jira.jql.values.ClauseValuesGenerator;
import com.atlassian.query.operator.Operator;

import java.util.Set;

/**
 * Makes how the Team field is searched where the plug-in runs: the field's indexers, and how its JQL clauses are
 * checked and matched.
 */
public interface TeamCustomFieldSearchClauseHandlerFactory
{
    /**
     * Builds the clause handler from the host's JQL parts, using the supported operators and data
     * type for the Team clause.
     */
    CustomFieldSearcherClauseHandler create(JqlOperandResolver jqlOperandResolver, ClauseValidator clauseValidator,
                                            ClauseContextFactory clauseContextFactory, ClauseValuesGenerator clauseValuesGenerator,
                                            Set<Operator> supportedOperators, JiraDataType supportedType);

    /**
     * Describes the field's searcher, including the indexers that write its values.
     */
    CustomFieldSearcherInformation createSearcherInformation(CustomField field);
}
