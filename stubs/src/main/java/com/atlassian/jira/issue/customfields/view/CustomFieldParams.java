// Stand-in for the issue tracker's API: the values a form sent for a custom field, by key (null: the field's own).
package com.atlassian.jira.issue.customfields.view;

import java.util.Collection;
import java.util.Map;

public interface CustomFieldParams
{
    Object getFirstValueForNullKey();

    Object getFirstValueForKey(String key);

    /**
     * The values as a query string, for messages.
     */
    String getQueryString();

    Map<String, Collection<String>> getKeysAndValues();
}
