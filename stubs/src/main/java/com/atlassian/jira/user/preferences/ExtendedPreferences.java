// Stand-in for the issue tracker's API: a user's stored preferences.
package com.atlassian.jira.user.preferences;

import com.atlassian.core.AtlassianCoreException;

public interface ExtendedPreferences
{
    boolean containsValue(String key);

    /**
     * The text stored under the key, or null.
     */
    String getText(String key);

    void setText(String key, String value) throws AtlassianCoreException;

    void remove(String key) throws AtlassianCoreException;
}
