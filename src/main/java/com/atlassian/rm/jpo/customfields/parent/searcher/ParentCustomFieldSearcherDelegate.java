/*
 * Supplies Jira with the four searcher parts for the parent custom field: searcher information,
 * renderer, input transformer and JQL clause handler. All four are built once in init and then
 * simply returned by the getters. The getters therefore return null until init has run. The fields
 * are volatile, so the values written by init are visible to threads that call the getters later.
 */
package com.atlassian.rm.jpo.customfields.parent.searcher;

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
import com.atlassian.rm.common.plugin.customfields.common.searcher.CustomFieldSearcherDelegate;
import com.atlassian.rm.jpo.customfields.parent.searcher.suggest.ParentCustomFieldClauseValuesGenerator;
import com.atlassian.rm.jpo.customfields.parent.spi.ParentCustomFieldSearchClauseHandlerFactory;

public class ParentCustomFieldSearcherDelegate implements CustomFieldSearcherDelegate {

    /**
     * Not used directly; init hands it to the clause handler factory.
     */
    private final ParentCustomFieldClauseValuesGenerator clauseValuesGenerator;
    private final ParentCustomFieldSearchClauseHandlerFactory parentCustomFieldSearchClauseHandlerFactory;

    /**
     * The four volatile fields are written only in init and read only by the matching getters.
     */
    private volatile CustomFieldSearcherInformation searcherInformation;
    private volatile SearchRenderer searchRenderer;
    private volatile SearchInputTransformer searchInputTransformer;
    private volatile CustomFieldSearcherClauseHandler customFieldSearcherClauseHandler;

    /**
     * The constructor only stores collaborators; init must run before the delegate can serve any
     * searcher part.
     */
    ParentCustomFieldSearcherDelegate(ParentCustomFieldClauseValuesGenerator clauseValuesGenerator,
                                      ParentCustomFieldSearchClauseHandlerFactory parentCustomFieldSearchClauseHandlerFactory) {
        this.clauseValuesGenerator = clauseValuesGenerator;
        this.parentCustomFieldSearchClauseHandlerFactory = parentCustomFieldSearchClauseHandlerFactory;
    }

    @Override
    public void init(CustomField field, FieldVisibilityManager fieldVisibilityManager,
                     JqlOperandResolver jqlOperandResolver, CustomFieldInputHelper customFieldInputHelper,
                     CustomFieldSearcherModuleDescriptor descriptor) {
        ClauseNames names = field.getClauseNames();
        // The renderer receives a single-value provider, so it treats the field as holding one
        // value per issue.
        CustomFieldValueProvider customFieldValueProvider = new SingleValueCustomFieldValueProvider();
        // This must be assigned before the transformer is built, because the next lines read its
        // ID through getSearcherInformation(); reordering them would dereference a null field.
        this.searcherInformation = parentCustomFieldSearchClauseHandlerFactory.createSearcherInformation(field);
        this.searchRenderer = new ParentCustomFieldRenderer(names, descriptor, field, customFieldValueProvider, fieldVisibilityManager);
        this.searchInputTransformer = new ParentCustomFieldSearchInputTransformer(field, getSearcherInformation().getId(), customFieldInputHelper);

        // The handler gets a fresh SimpleClauseContextFactory and the ISSUE data type, so clause
        // values are typed as issues.
        this.customFieldSearcherClauseHandler = parentCustomFieldSearchClauseHandlerFactory.create(jqlOperandResolver,
                new SimpleClauseContextFactory(), clauseValuesGenerator, JiraDataTypes.ISSUE);
    }

    @Override
    public CustomFieldSearcherInformation getSearcherInformation() {
        return searcherInformation;
    }

    @Override
    public SearchRenderer getSearchRenderer() {
        return searchRenderer;
    }

    @Override
    public SearchInputTransformer getSearchInputTransformer() {
        return searchInputTransformer;
    }

    @Override
    public CustomFieldSearcherClauseHandler getCustomFieldSearcherClauseHandler() {
        return customFieldSearcherClauseHandler;
    }
}
