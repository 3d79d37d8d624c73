// Stand-in for the host's user directory API: a user as the directory holds it.
package com.atlassian.crowd.embedded.api;

public interface User
{
}
