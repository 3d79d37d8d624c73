// Stand-in for the issue tracker's API: what becomes of issues' references to a version that is deleted.
package com.atlassian.jira.bc.project.version;

public interface VersionAction
{
    /**
     * The version references are moved to another version rather than dropped.
     */
    boolean isSwap();
}
