// Stand-in for the issue tracker's API: pieces of page markup the host renders for plug-ins.
package com.atlassian.jira.frontend;

public interface FrontendFragmentsManager
{
    /**
     * The markup of the named fragment.
     */
    String getFragment(String name);
}
