package com.atlassian.rm.teams.customfields.team.searcher;

import com.atlassian.query.operator.Operator;
import com.atlassian.rm.jpo.customfields.parent.searcher.ParentCustomFieldClauseValidator;

import java.util.Set;

/**
 * A Team clause takes only the supported operators: the check the Parent Link clause has.
 */
class TeamCustomFieldClauseValidator extends ParentCustomFieldClauseValidator
{
    TeamCustomFieldClauseValidator(final Set<Operator> supportedOperators)
    {
        super(supportedOperators);
    }
}
