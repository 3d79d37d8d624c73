package com.alnono.roadmap.jira.common.components.utils;

import com.atlassian.jira.security.JiraAuthenticationContext;
import com.atlassian.jira.user.ApplicationUser;

/**
 * The user the current thread acts for.
 */
public final class JiraUserUtil
{
    private JiraUserUtil()
    {
    }

    /**
     * The logged-in user, or null.
     */
    public static ApplicationUser getCurrentApplicationUser(final JiraAuthenticationContext authenticationContext)
    {
        // Null for an anonymous request; each caller must handle that.
        return authenticationContext.getUser();
    }
}
