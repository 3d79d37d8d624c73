/*
 * Builds the JQL clause handler and the searcher metadata for the parent custom field, registered
 * as a Spring component. The injected services are kept in fields and handed to a new database
 * query factory on each create call. The Lucene component provider supplies both the clause query
 * factory and the field indexer. One operator set is shared by the validator, the database query
 * factory and the handler, so all three work with the same operators. Each method builds new
 * objects per call and neither depends on the other having run first.
 */
package com.atlassian.rm.jpo.customfields.cloud.parent.spi;

import com.atlassian.jira.JiraDataType;
import com.atlassian.jira.issue.customfields.searchers.CustomFieldSearcherClauseHandler;
import com.atlassian.jira.issue.customfields.searchers.SimpleCustomFieldContextValueGeneratingClauseHandler;
import com.atlassian.jira.issue.customfields.searchers.information.CustomFieldSearcherInformation;
import com.atlassian.jira.issue.fields.CustomField;
import com.atlassian.jira.issue.index.indexers.FieldIndexer;
import com.atlassian.jira.jql.context.ClauseContextFactory;
import com.atlassian.jira.jql.operand.JqlOperandResolver;
import com.atlassian.jira.jql.values.ClauseValuesGenerator;
import com.atlassian.query.operator.Operator;
import com.atlassian.rm.jpo.core.hierarchy.HierarchyConfigurationService;
import com.atlassian.rm.jpo.customfields.cloud.parent.database.ParentCustomFieldClauseDbQueryFactory;
import com.atlassian.rm.jpo.customfields.parent.searcher.ParentCustomFieldClauseValidator;
import com.atlassian.rm.jpo.customfields.parent.spi.ParentCustomFieldLuceneComponentProvider;
import com.atlassian.rm.jpo.customfields.parent.spi.ParentCustomFieldSearchClauseHandlerFactory;
import com.atlassian.rm.jpo.env.issues.EnvironmentIssueLinkService;
import com.atlassian.rm.jpo.env.issues.EnvironmentIssueService;
import com.atlassian.rm.jpo.env.issuetypes.EnvironmentIssueTypeService;
import com.google.common.collect.Lists;

import java.util.Collections;
import java.util.EnumSet;
import java.util.Set;
import java.util.concurrent.atomic.AtomicReference;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * Creates the search clause handler and searcher information for the parent custom field,
 * supporting only the EQUALS, IN, NOT_EQUALS and NOT_IN operators.
 */
@Component(CloudParentCustomFieldSearchClauseHandlerFactory.KEY)
class CloudParentCustomFieldSearchClauseHandlerFactory implements ParentCustomFieldSearchClauseHandlerFactory
{
    /**
     * Used as the Spring bean name in the component annotation; it matches the fully qualified
     * class name.
     */
    static final String KEY = "com.atlassian.rm.jpo.customfields.cloud.parent.spi.CloudParentCustomFieldSearchClauseHandlerFactory";

    /**
     * Wrapped as unmodifiable so the single instance passed to the validator, the database query
     * factory and the handler cannot be changed through this reference.
     */
    private final static Set<Operator> SUPPORTED_OPERATORS =
            Collections.unmodifiableSet(
                    EnumSet.of(
                            Operator.EQUALS,
                            Operator.IN,
                            Operator.NOT_EQUALS,
                            Operator.NOT_IN)
            );

    /**
     * Supplies the Lucene side: a clause query factory built per operand resolver in create, and
     * an indexer built per field in createSearcherInformation.
     */
    private final ParentCustomFieldLuceneComponentProvider searchClauseQueryFactoryProvider;
    /**
     * These four services are used only to build the database query factory in create.
     */
    private final EnvironmentIssueService issueService;
    private final EnvironmentIssueTypeService issueTypeService;
    private final EnvironmentIssueLinkService environmentIssueLinkService;
    private final HierarchyConfigurationService hierarchyConfigurationService;

    /**
     * Spring constructor injection; the arguments are stored as given, with no null checks.
     */
    @Autowired
    CloudParentCustomFieldSearchClauseHandlerFactory(
            final ParentCustomFieldLuceneComponentProvider searchClauseQueryFactoryProvider,
            final EnvironmentIssueService issueService,
            final EnvironmentIssueTypeService issueTypeService,
            final EnvironmentIssueLinkService environmentIssueLinkService,
            final HierarchyConfigurationService hierarchyConfigurationService
    )
    {
        this.searchClauseQueryFactoryProvider = searchClauseQueryFactoryProvider;
        this.issueService = issueService;
        this.issueTypeService = issueTypeService;
        this.environmentIssueLinkService = environmentIssueLinkService;
        this.hierarchyConfigurationService = hierarchyConfigurationService;
    }

    @Override
    public CustomFieldSearcherClauseHandler create(
            JqlOperandResolver jqlOperandResolver, ClauseContextFactory clauseContextFactory, ClauseValuesGenerator clauseValueGenerator, JiraDataType supportedType
    )
    {
        // The validator, the database query factory and the handler each get the same operator
        // set. This keeps validation, query building and the operators the handler reports in
        // agreement. The Lucene query factory is built from the resolver passed to this call.
        return new SimpleCustomFieldContextValueGeneratingClauseHandler(
                new ParentCustomFieldClauseValidator(SUPPORTED_OPERATORS),
                searchClauseQueryFactoryProvider.createClauseQueryFactory(jqlOperandResolver),
                new ParentCustomFieldClauseDbQueryFactory(issueService, issueTypeService, environmentIssueLinkService, hierarchyConfigurationService, SUPPORTED_OPERATORS),
                clauseContextFactory,
                clauseValueGenerator,
                SUPPORTED_OPERATORS,
                supportedType);
    }

    @Override
    public CustomFieldSearcherInformation createSearcherInformation(CustomField field)
    {
        // Exactly one indexer is created, and it is placed in a new mutable list for the searcher
        // information.
        FieldIndexer indexer = searchClauseQueryFactoryProvider.createIndexer(field);
        // The field id and name key come from the field itself, and the field is wrapped in an
        // AtomicReference as the information constructor expects.
        return new CustomFieldSearcherInformation(
                field.getId(),
                field.getNameKey(),
                Lists.newArrayList(indexer),
                new AtomicReference<>(field)
        );
    }
}
