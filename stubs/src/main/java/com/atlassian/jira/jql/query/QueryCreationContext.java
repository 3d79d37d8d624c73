// Stand-in for the issue tracker's API: for whom an index query is built from JQL.
package com.atlassian.jira.jql.query;

import com.atlassian.jira.user.ApplicationUser;

public interface QueryCreationContext
{
    /**
     * The searching user; null for anonymous.
     */
    ApplicationUser getApplicationUser();

    /**
     * Whether the query is built without regard to the user's permissions.
     */
    boolean isSecurityOverriden();
}
