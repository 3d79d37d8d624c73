// Stand-in for the issue tracker's API: a region time zones are grouped in.
package com.atlassian.jira.timezone;

public interface RegionInfo
{
    String getKey();

    String getDisplayName();
}
