// Stand-in for the issue tracker's API: issues drop their references to a deleted version.
package com.atlassian.jira.bc.project.version;

public class RemoveVersionAction implements VersionAction
{
    @Override
    public boolean isSwap()
    {
        return false;
    }
}
