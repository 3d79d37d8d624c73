// Stand-in for the issue tracker's API: translated texts for one user's locale.
package com.atlassian.jira.util;

import com.atlassian.jira.user.ApplicationUser;

import java.util.Locale;

public interface I18nHelper
{
    /**
     * The text for the key, or the key itself when the host has no text for it.
     */
    String getText(String key);

    /**
     * The text for the key with its {0}, {1}, ... placeholders filled from the parameters.
     */
    String getText(String key, Object... parameters);

    interface BeanFactory
    {
        I18nHelper getInstance(Locale locale);

        I18nHelper getInstance(ApplicationUser user);
    }
}
