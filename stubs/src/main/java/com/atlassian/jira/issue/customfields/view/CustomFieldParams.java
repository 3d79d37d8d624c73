// Stand-in for the issue tracker's API: the request parameters of a custom field on an edit form, by key.
package com.atlassian.jira.issue.customfields.view;

import java.util.Map;

public interface CustomFieldParams
{
    /**
     * The first value under the field's own (null) key, or null.
     */
    Object getFirstValueForNullKey();

    Object getFirstValueForKey(String key);

    String getQueryString();

    Map getKeysAndValues();
}
