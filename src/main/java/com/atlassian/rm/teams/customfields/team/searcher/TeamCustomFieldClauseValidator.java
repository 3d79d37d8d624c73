package com.atlassian.rm.teams.customfields.team.searcher;

import com.atlassian.query.operator.Operator;
import com.atlassian.rm.common.plugin.customfields.common.searcher.SupportedOperatorsClauseValidator;

import java.util.Set;

/**
 * A Team clause takes only the supported operators, as a Parent Link clause does.
 */
class TeamCustomFieldClauseValidator extends SupportedOperatorsClauseValidator
{
    /**
     * A clause with any operator outside this set fails validation.
     */
    TeamCustomFieldClauseValidator(final Set<Operator> supportedOperators)
    {
        super(supportedOperators);
    }
}
