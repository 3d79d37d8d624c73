/*
 * Team field searcher, declared as a customfield-searcher module, which hands its work to
 * DelegatingCustomFieldSearcher. The host's field visibility manager, JQL operand resolver and
 * custom field input helper are imported as host components, while the clause value generator and
 * the clause handler factory come from the plug-in.
 */
package com.atlassian.rm.teams.customfields.team.searcher;

import com.atlassian.jira.issue.customfields.searchers.transformer.CustomFieldInputHelper;
import com.atlassian.jira.jql.operand.JqlOperandResolver;
import com.atlassian.jira.web.FieldVisibilityManager;
import com.atlassian.plugin.spring.scanner.annotation.imports.ComponentImport;
import com.atlassian.rm.common.plugin.customfields.common.searcher.DelegatingCustomFieldSearcher;
import com.atlassian.rm.teams.customfields.team.spi.TeamCustomFieldSearchClauseHandlerFactory;

/**
 * The Team field's searcher (the customfield-searcher module): searches teams by id.
 */
public class TeamCustomFieldSearcher extends DelegatingCustomFieldSearcher
{
    public TeamCustomFieldSearcher(@ComponentImport final FieldVisibilityManager fieldVisibilityManager,
                                   @ComponentImport final JqlOperandResolver jqlOperandResolver,
                                   @ComponentImport final CustomFieldInputHelper customFieldInputHelper,
                                   final TeamCustomFieldClauseValueGenerator clauseValueGenerator,
                                   final TeamCustomFieldSearchClauseHandlerFactory searchClauseHandlerFactory)
    {
        // The delegate is built once per searcher and pairs the clause value generator with the
        // clause handler factory.
        super(fieldVisibilityManager, jqlOperandResolver, customFieldInputHelper,
                new TeamCustomFieldSearcherDelegate(clauseValueGenerator, searchClauseHandlerFactory));
    }
}
