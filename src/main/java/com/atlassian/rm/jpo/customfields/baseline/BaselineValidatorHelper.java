/*
 * Reads an issue's baseline start and end values from issue properties and checks that the start
 * is not later than the end. Both getters go through getValue, which logs a service failure and
 * turns it into an absent value, so a failed read looks the same as a value that was never set.
 * Callers can pass the two results straight to isValid.
 */
package com.atlassian.rm.jpo.customfields.baseline;

import com.atlassian.pocketknife.api.logging.Log;
import com.atlassian.rm.common.env.EnvironmentServiceException;
import com.atlassian.rm.common.env.issues.EnvironmentIssuePropertyService;
import com.atlassian.rm.common.env.issues.IssueProperty;
import com.google.common.base.Optional;

public final class BaselineValidatorHelper
{

    private static final Log LOGGER = Log.with(BaselineValidatorHelper.class);


    private BaselineValidatorHelper()
    {
    }

    public static Optional<Long> getBaselineEnd(final EnvironmentIssuePropertyService issuePropertyService, final Long issueId)
    {
        return getValue(issuePropertyService, issueId, IssueProperty.BASELINE_END);
    }

    public static Optional<Long> getBaselineStart(final EnvironmentIssuePropertyService issuePropertyService, final Long issueId)
    {
        return getValue(issuePropertyService, issueId, IssueProperty.BASELINE_START);
    }

    private static Optional<Long> getValue(final EnvironmentIssuePropertyService issuePropertyService,
                                           final Long issueId, IssueProperty issueProperty)
    {
        try
        {
            return issuePropertyService.get(issueId, issueProperty);
        }
        catch (EnvironmentServiceException e)
        {
            LOGGER.exception(e);
            return Optional.absent();
        }
    }

    /**
     * A missing side counts as valid; only when both values are present is the start compared with
     * the end. For example, start 200 and end 100 gives false, while 100 and 100 passes.
     */
    public static boolean isValid(final Optional<Long> baselineStart, final Optional<Long> baselineEnd)
    {
        if (baselineEnd.isPresent() && baselineStart.isPresent())
        {
            return baselineStart.get() <= baselineEnd.get();
        }
        return true;
    }

}
