// Stand-in for the issue tracker's API: the legacy numeric ids of its permissions.
package com.atlassian.jira.security;

public final class Permissions
{
    public static final int ADMINISTER = 0;
    public static final int BROWSE = 10;
    public static final int CREATE_ISSUE = 11;
    public static final int RESOLVE_ISSUE = 14;
    public static final int SYSTEM_ADMIN = 44;

    private Permissions()
    {
    }
}
