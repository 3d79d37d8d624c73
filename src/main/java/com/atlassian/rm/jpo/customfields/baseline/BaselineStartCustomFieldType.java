/*
 * The baseline start date field, stored in the BASELINE_START issue property. A submitted start is
 * accepted only if BaselineValidatorHelper finds it consistent with the issue's stored baseline
 * end.
 */
package com.atlassian.rm.jpo.customfields.baseline;

import com.atlassian.jira.util.I18nHelper;
import com.atlassian.rm.common.env.issues.EnvironmentIssuePropertyService;
import com.atlassian.rm.common.env.issues.IssueProperty;
import com.atlassian.rm.jpo.customfields.common.IssuePropertyDateCustomFieldType;
import com.google.common.base.Optional;

/**
 * The baseline start field: a day, not after the issue's baseline end.
 */
public class BaselineStartCustomFieldType extends IssuePropertyDateCustomFieldType
{
    public BaselineStartCustomFieldType(final EnvironmentIssuePropertyService issuePropertyService, final I18nHelper i18n)
    {
        super(issuePropertyService, IssueProperty.BASELINE_START, i18n);
    }

    @Override
    protected boolean isValid(final long issueId, final Optional<Long> baselineStart)
    {
        // The proposed start goes first and the stored end second, the same argument order the end
        // field uses.
        return BaselineValidatorHelper.isValid(baselineStart, BaselineValidatorHelper.getBaselineEnd(getIssuePropertyService(), issueId));
    }

    @Override
    protected String getInvalidValueI18nKey()
    {
        // Key of the message shown when the start does not fit the end.
        return "rm.jpo.plugin.customfield.baseline.error.startAfterEnd";
    }
}
