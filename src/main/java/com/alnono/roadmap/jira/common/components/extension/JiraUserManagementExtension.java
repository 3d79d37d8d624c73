package com.alnono.roadmap.jira.common.components.extension;

import com.atlassian.jira.user.ApplicationUser;
import com.atlassian.jira.user.util.UserManager;
import com.google.common.base.Optional;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * The host's users the people of the plans are.
 */
@Component
public class JiraUserManagementExtension
{
    private final UserManager userManager;

    @Autowired
    public JiraUserManagementExtension(final UserManager userManager)
    {
        this.userManager = userManager;
    }

    /**
     * The login name of the user with this key, if there is one.
     */
    public Optional<String> getUserName(final String userKey)
    {
        // A key with no user gives null here, and that becomes absent; callers get a present value
        // only for an existing user.
        final ApplicationUser user = userManager.getUserByKey(userKey);
        return user == null ? Optional.<String>absent() : Optional.of(user.getName());
    }
}
