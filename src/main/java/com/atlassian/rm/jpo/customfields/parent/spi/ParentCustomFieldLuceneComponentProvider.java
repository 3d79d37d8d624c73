package com.atlassian.rm.jpo.customfields.parent.spi;

import com.atlassian.jira.issue.fields.CustomField;
import com.atlassian.jira.issue.index.indexers.FieldIndexer;
import com.atlassian.jira.jql.operand.JqlOperandResolver;
import com.atlassian.jira.jql.query.ClauseQueryFactory;

/**
 * The Parent Link field's parts that work on the issue index: what it writes there and how its clauses query it.
 */
public interface ParentCustomFieldLuceneComponentProvider
{
    /**
     * The query factory reads what the indexer writes, so the two must agree on the indexed form.
     */
    ClauseQueryFactory createClauseQueryFactory(JqlOperandResolver jqlOperandResolver);

    FieldIndexer createIndexer(CustomField customField);
}
