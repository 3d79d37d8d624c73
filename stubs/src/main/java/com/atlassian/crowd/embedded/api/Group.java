// Stand-in for the host's user directory API: a group of users.
package com.atlassian.crowd.embedded.api;

public interface Group
{
    String getName();
}
