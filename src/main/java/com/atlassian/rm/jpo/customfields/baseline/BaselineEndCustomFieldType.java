/*
 * The baseline end date field, stored in the BASELINE_END issue property. A submitted end is
 * accepted only if BaselineValidatorHelper finds it consistent with the issue's stored baseline
 * start.
 */
package com.atlassian.rm.jpo.customfields.baseline;

import com.atlassian.jira.util.I18nHelper;
import com.atlassian.rm.common.env.issues.EnvironmentIssuePropertyService;
import com.atlassian.rm.common.env.issues.IssueProperty;
import com.atlassian.rm.jpo.customfields.common.IssuePropertyDateCustomFieldType;
import com.google.common.base.Optional;

/**
 * The baseline end field: a day, not before the issue's baseline start.
 */
public class BaselineEndCustomFieldType extends IssuePropertyDateCustomFieldType
{
    public BaselineEndCustomFieldType(final EnvironmentIssuePropertyService issuePropertyService, final I18nHelper i18n)
    {
        super(issuePropertyService, IssueProperty.BASELINE_END, i18n);
    }

    @Override
    protected boolean isValid(final long issueId, final Optional<Long> baselineEnd)
    {
        // The stored start is read afresh for the issue and passed as the first argument; the
        // proposed end is passed second.
        return BaselineValidatorHelper.isValid(BaselineValidatorHelper.getBaselineStart(getIssuePropertyService(), issueId), baselineEnd);
    }

    @Override
    protected String getInvalidValueI18nKey()
    {
        // Key of the message shown when the end does not fit the start.
        return "rm.jpo.plugin.customfield.baseline.error.endBeforeStart";
    }
}
