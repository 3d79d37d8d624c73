/*
 * Wires together the parts the search framework needs for the team custom field: searcher
 * information, a renderer, an input transformer and a clause handler. The constructor only stores
 * the value generator and the handler factory. init then builds all four parts from the field, and
 * the getters just hand back what init stored. The getters therefore return null until init has
 * run. The same operator set is handed to both the clause validator and the clause handler, so JQL
 * validation and search accept the same operators.
 */
package com.atlassian.rm.teams.customfields.team.searcher;

import com.atlassian.jira.JiraDataTypes;
import com.atlassian.jira.issue.customfields.CustomFieldValueProvider;
import com.atlassian.jira.issue.customfields.SingleValueCustomFieldValueProvider;
import com.atlassian.jira.issue.customfields.searchers.CustomFieldSearcherClauseHandler;
import com.atlassian.jira.issue.customfields.searchers.information.CustomFieldSearcherInformation;
import com.atlassian.jira.issue.customfields.searchers.transformer.CustomFieldInputHelper;
import com.atlassian.jira.issue.fields.CustomField;
import com.atlassian.jira.issue.search.ClauseNames;
import com.atlassian.jira.issue.search.searchers.renderer.SearchRenderer;
import com.atlassian.jira.issue.search.searchers.transformer.SearchInputTransformer;
import com.atlassian.jira.jql.context.SimpleClauseContextFactory;
import com.atlassian.jira.jql.operand.JqlOperandResolver;
import com.atlassian.jira.plugin.customfield.CustomFieldSearcherModuleDescriptor;
import com.atlassian.jira.web.FieldVisibilityManager;
import com.atlassian.query.operator.Operator;
import com.atlassian.rm.common.plugin.customfields.common.searcher.CustomFieldSearcherDelegate;
import com.atlassian.rm.teams.customfields.team.spi.TeamCustomFieldSearchClauseHandlerFactory;

import java.util.Collections;
import java.util.EnumSet;
import java.util.Set;

/**
 * Searcher for the team custom field, matching teams by ID with the EQUALS and IN operators.
 */
public class TeamCustomFieldSearcherDelegate implements CustomFieldSearcherDelegate
{
    /**
     * Shared by the validator and the handler; wrapping it as unmodifiable keeps the operator set
     * fixed after startup.
     */
    private static final Set<Operator> SUPPORTED_OPERATORS =
            Collections.unmodifiableSet(EnumSet.of(Operator.EQUALS, Operator.IN));

    private final TeamCustomFieldClauseValueGenerator clauseValueGenerator;
    private final TeamCustomFieldSearchClauseHandlerFactory teamCustomFieldSearchClauseHandlerFactory;

    /**
     * Volatile because init writes these fields and other request threads read them afterwards
     * through the getters without locking.
     */
    private volatile CustomFieldSearcherInformation searcherInformation;
    private volatile SearchRenderer searchRenderer;
    private volatile SearchInputTransformer searchInputTransformer;
    private volatile CustomFieldSearcherClauseHandler customFieldSearcherClauseHandler;

    /**
     * Package-private, so instances are created from within this package rather than by component
     * scanning.
     */
    TeamCustomFieldSearcherDelegate(final TeamCustomFieldClauseValueGenerator clauseValueGenerator,
                                    final TeamCustomFieldSearchClauseHandlerFactory teamCustomFieldSearchClauseHandlerFactory)
    {
        this.clauseValueGenerator = clauseValueGenerator;
        this.teamCustomFieldSearchClauseHandlerFactory = teamCustomFieldSearchClauseHandlerFactory;
    }

    @Override
    public void init(final CustomField field, final FieldVisibilityManager fieldVisibilityManager,
                     final JqlOperandResolver jqlOperandResolver, final CustomFieldInputHelper customFieldInputHelper,
                     final CustomFieldSearcherModuleDescriptor descriptor)
    {
        final ClauseNames names = field.getClauseNames();
        // The value provider reads a single value per field, matching the one team ID stored per
        // issue.
        final CustomFieldValueProvider customFieldValueProvider = new SingleValueCustomFieldValueProvider();

        // Must be assigned before the input transformer below, which reads the searcher ID through
        // getSearcherInformation().
        searcherInformation = teamCustomFieldSearchClauseHandlerFactory.createSearcherInformation(field);
        searchRenderer = new TeamCustomFieldRenderer(names, descriptor, field, customFieldValueProvider, fieldVisibilityManager);
        searchInputTransformer = new TeamCustomFieldSearchInputTransformer(field, getSearcherInformation().getId(), customFieldInputHelper);
        // JiraDataTypes.NUMBER fits the numeric team IDs that the clause value generator suggests.
        customFieldSearcherClauseHandler = teamCustomFieldSearchClauseHandlerFactory
                .create(jqlOperandResolver,
                        new TeamCustomFieldClauseValidator(SUPPORTED_OPERATORS),
                        new SimpleClauseContextFactory(),
                        clauseValueGenerator,
                        SUPPORTED_OPERATORS,
                        JiraDataTypes.NUMBER);
    }

    @Override
    public CustomFieldSearcherInformation getSearcherInformation()
    {
        // Returns null if called before init.
        return searcherInformation;
    }

    @Override
    public SearchRenderer getSearchRenderer()
    {
        return searchRenderer;
    }

    @Override
    public SearchInputTransformer getSearchInputTransformer()
    {
        return searchInputTransformer;
    }

    @Override
    public CustomFieldSearcherClauseHandler getCustomFieldSearcherClauseHandler()
    {
        return customFieldSearcherClauseHandler;
    }

}
