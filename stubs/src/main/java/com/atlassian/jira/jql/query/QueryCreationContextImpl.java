// Stand-in for the issue tracker's API: for whom an index query is built from JQL.
package com.atlassian.jira.jql.query;

import com.atlassian.jira.user.ApplicationUser;

public class QueryCreationContextImpl implements QueryCreationContext
{
    private final ApplicationUser user;
    private final boolean securityOverriden;

    public QueryCreationContextImpl(final ApplicationUser user, final boolean securityOverriden)
    {
        this.user = user;
        this.securityOverriden = securityOverriden;
    }

    @Override
    public ApplicationUser getApplicationUser()
    {
        return user;
    }

    @Override
    public boolean isSecurityOverriden()
    {
        return securityOverriden;
    }
}
