/*
 * Supplies the Lucene search components for the parent custom field: a JQL clause query factory
 * and a per-field indexer. The four services arrive once through Spring constructor injection and
 * are kept in final fields. Each query factory built later receives those same instances, together
 * with a fixed operator set.
 */
package com.atlassian.rm.jpo.customfields.lucene.parent.spi;

import com.atlassian.jira.issue.fields.CustomField;
import com.atlassian.jira.issue.index.indexers.FieldIndexer;
import com.atlassian.jira.jql.operand.JqlOperandResolver;
import com.atlassian.jira.jql.query.ClauseQueryFactory;
import com.atlassian.query.operator.Operator;
import com.atlassian.rm.jpo.core.hierarchy.HierarchyConfigurationService;
import com.atlassian.rm.jpo.customfields.lucene.parent.searcher.ParentCustomFieldClauseQueryFactory;
import com.atlassian.rm.jpo.customfields.lucene.parent.searcher.ParentCustomFieldIndexer;
import com.atlassian.rm.jpo.customfields.parent.spi.ParentCustomFieldLuceneComponentProvider;
import com.atlassian.rm.jpo.env.issues.EnvironmentIssueService;
import com.atlassian.rm.jpo.env.issuetypes.EnvironmentIssueTypeService;
import com.atlassian.rm.jpo.env.lucene.IssueFieldNaming;

import java.util.Collections;
import java.util.EnumSet;
import java.util.Set;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * The bean is registered under an explicit name equal to the fully qualified class name.
 */
@Component ("com.atlassian.rm.jpo.customfields.lucene.parent.spi.FullParentCustomFieldLuceneComponentProvider")
class FullParentCustomFieldLuceneComponentProvider implements ParentCustomFieldLuceneComponentProvider
{
    // Only EQUALS and IN are handed to the query factory. The set is shared by every factory this
    // class creates, and the unmodifiable wrapper blocks changes made through it.
    private static final Set<Operator> SUPPORTED_OPERATORS =
            Collections.unmodifiableSet(EnumSet.of(
                    Operator.EQUALS,
                    Operator.IN));

    private final EnvironmentIssueService issueService;

    private final EnvironmentIssueTypeService issueTypeService;

    private final IssueFieldNaming issueFieldNaming;
    
    private final HierarchyConfigurationService hierarchyConfigurationService;

    // Spring supplies all four services when it creates the bean.
    @Autowired
    FullParentCustomFieldLuceneComponentProvider(
            final EnvironmentIssueService issueService,
            final EnvironmentIssueTypeService issueTypeService,
            final IssueFieldNaming issueFieldNaming, final HierarchyConfigurationService hierarchyConfigurationService)
    {
        this.issueService = issueService;
        this.issueTypeService = issueTypeService;
        this.issueFieldNaming = issueFieldNaming;
        this.hierarchyConfigurationService = hierarchyConfigurationService;
    }

    // A new factory is built on each call. It pairs the caller's operand resolver with the stored
    // services and the shared operator set.
    public ClauseQueryFactory createClauseQueryFactory(final JqlOperandResolver jqlOperandResolver)
    {
        return new ParentCustomFieldClauseQueryFactory(
                jqlOperandResolver, SUPPORTED_OPERATORS, issueService, issueTypeService, issueFieldNaming, hierarchyConfigurationService);
    }

    // A new indexer is built per call from the given field alone; none of the injected services
    // take part in indexing.
    public FieldIndexer createIndexer(final CustomField customField)
    {
        return new ParentCustomFieldIndexer(customField);
    }
}
