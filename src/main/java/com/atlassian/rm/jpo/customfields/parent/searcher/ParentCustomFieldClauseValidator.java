package com.atlassian.rm.jpo.customfields.parent.searcher;

import com.atlassian.query.operator.Operator;
import com.atlassian.rm.common.plugin.customfields.common.searcher.SupportedOperatorsClauseValidator;

import java.util.Set;

/**
 * A Parent Link clause is valid when its operator is one of the supported ones.
 */
public class ParentCustomFieldClauseValidator extends SupportedOperatorsClauseValidator
{
    /**
     * This set alone decides which operators pass. The factory gives the clause handler the same
     * set.
     */
    public ParentCustomFieldClauseValidator(final Set<Operator> supportedOperators)
    {
        super(supportedOperators);
    }
}
