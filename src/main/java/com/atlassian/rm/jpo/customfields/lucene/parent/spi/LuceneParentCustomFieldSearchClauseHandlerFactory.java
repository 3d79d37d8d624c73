/*
 * Builds the server's search support for the Parent Link field. Clause handling and searcher
 * information both rely on the injected component provider: it supplies the query factory that
 * turns clauses into index queries and the indexer that writes the values those queries match. The
 * host calls create to get a clause handler and createSearcherInformation to get a field's
 * indexers.
 */
package com.atlassian.rm.jpo.customfields.lucene.parent.spi;

import com.atlassian.jira.JiraDataType;
import com.atlassian.jira.issue.customfields.searchers.CustomFieldSearcherClauseHandler;
import com.atlassian.jira.issue.customfields.searchers.SimpleCustomFieldContextValueGeneratingClauseHandler;
import com.atlassian.jira.issue.customfields.searchers.information.CustomFieldSearcherInformation;
import com.atlassian.jira.issue.fields.CustomField;
import com.atlassian.jira.jql.context.ClauseContextFactory;
import com.atlassian.jira.jql.operand.JqlOperandResolver;
import com.atlassian.jira.jql.values.ClauseValuesGenerator;
import com.atlassian.query.operator.Operator;
import com.atlassian.rm.jpo.customfields.parent.searcher.ParentCustomFieldClauseValidator;
import com.atlassian.rm.jpo.customfields.parent.spi.ParentCustomFieldLuceneComponentProvider;
import com.atlassian.rm.jpo.customfields.parent.spi.ParentCustomFieldSearchClauseHandlerFactory;
import com.google.common.collect.Lists;

import java.util.Collections;
import java.util.EnumSet;
import java.util.Set;
import java.util.concurrent.atomic.AtomicReference;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * The server's Parent Link search: clauses become queries over the host's issue index (EQUALS and IN).
 */
@Component("com.atlassian.rm.jpo.customfields.lucene.parent.spi.LuceneParentCustomFieldSearchClauseHandlerFactory")
class LuceneParentCustomFieldSearchClauseHandlerFactory implements ParentCustomFieldSearchClauseHandlerFactory
{
    /**
     * One operator set is given to both the validator and the handler, so the operators a clause
     * may use and those the handler supports are the same: EQUALS and IN. Any other operator is
     * outside that set.
     */
    private static final Set<Operator> SUPPORTED_OPERATORS = Collections.unmodifiableSet(EnumSet.of(Operator.EQUALS, Operator.IN));

    private final ParentCustomFieldLuceneComponentProvider luceneComponentProvider;

    @Autowired
    LuceneParentCustomFieldSearchClauseHandlerFactory(final ParentCustomFieldLuceneComponentProvider luceneComponentProvider)
    {
        this.luceneComponentProvider = luceneComponentProvider;
    }

    @Override
    public CustomFieldSearcherClauseHandler create(final JqlOperandResolver jqlOperandResolver, final ClauseContextFactory clauseContextFactory,
                                                   final ClauseValuesGenerator clauseValueGenerator, final JiraDataType supportedType)
    {
        // The handler combines a validator limited to the supported operators, a query factory
        // built by the provider around the host's operand resolver, and the host's context
        // factory, value generator and data type.
        return new SimpleCustomFieldContextValueGeneratingClauseHandler(
                new ParentCustomFieldClauseValidator(SUPPORTED_OPERATORS),
                luceneComponentProvider.createClauseQueryFactory(jqlOperandResolver),
                clauseContextFactory,
                clauseValueGenerator,
                SUPPORTED_OPERATORS,
                supportedType);
    }

    @Override
    public CustomFieldSearcherInformation createSearcherInformation(final CustomField field)
    {
        // The searcher information carries the field's id and name key, a list with the single
        // indexer the provider builds for the field, and an AtomicReference holding the field.
        return new CustomFieldSearcherInformation(field.getId(), field.getNameKey(),
                Lists.newArrayList(luceneComponentProvider.createIndexer(field)), new AtomicReference<>(field));
    }
}
