/*
 * Extracts the issue id from a custom field's request parameters. It reads the first value under
 * the issue id key, which Jira's custom field key helpers build from the Atlassian parameter
 * prefix, and returns that value as an optional Long.
 */
package com.atlassian.rm.jpo.customfields.common;

import com.atlassian.jira.issue.customfields.CustomFieldUtils;
import com.atlassian.jira.issue.customfields.view.CustomFieldParams;
import com.atlassian.pocketknife.api.logging.Log;
import com.google.common.base.Optional;
import com.opensymphony.util.TextUtils;

/**
 * Helper for custom field parameters
 */
class CustomFieldParamsHelper
{
    private static final Log LOGGER = Log.with(CustomFieldParamsHelper.class);
    private static final String ISSUE_ID_PARAM = CustomFieldUtils.getParamKeyPrefixAtl() + "issue_id";

    static Optional<Long> getIssueIdFromParameters(final CustomFieldParams params)
    {
        final String issueId = (String) params.getFirstValueForKey(CustomFieldUtils.getCustomFieldKey(ISSUE_ID_PARAM));
        // A null or blank value gives absent, plus a debug log of the query string and parameters.
        // A value that is set but not numeric makes Long.parseLong throw instead of returning
        // absent.
        if (TextUtils.stringSet(issueId))
        {
            return Optional.of(Long.parseLong(issueId));
        }
        else
        {
            LOGGER.debug(String.format("Unable to find value for '%s' in parameters. QueryString=%s and KeysAndValues=%s",
                    ISSUE_ID_PARAM, params.getQueryString(), params.getKeysAndValues()));
            return Optional.absent();
        }
    }

}
