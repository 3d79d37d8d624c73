// Stand-in for the issue tracker's API: how form parameter names of custom fields are built.
package com.atlassian.jira.issue.customfields;

public final class CustomFieldUtils
{
    /**
     * The prefix of the parameters the host adds to a field's own (such as the issue's id).
     */
    private static final String PARAM_KEY_PREFIX_ATL = "atl_";

    private CustomFieldUtils()
    {
    }

    public static String getParamKeyPrefixAtl()
    {
        return PARAM_KEY_PREFIX_ATL;
    }

    /**
     * The key under which a field's parameters hold the value named by the key: the part after the field's id, so
     * "customfield_10000:atl_issue_id" gives "atl_issue_id".
     */
    public static String getCustomFieldKey(final String key)
    {
        return key == null ? null : key.substring(key.indexOf(':') + 1);
    }
}
