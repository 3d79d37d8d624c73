// Stand-in for the issue tracker's API: facts about the host's build.
package com.atlassian.jira.util;

public interface BuildUtilsInfo
{
    /**
     * The host's version, as "8.20.0".
     */
    String getVersion();
}
