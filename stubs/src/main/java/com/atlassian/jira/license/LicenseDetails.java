// Stand-in for the issue tracker's API: one of the host's product licences.
package com.atlassian.jira.license;

public interface LicenseDetails
{
    boolean isDataCenter();

    boolean isExpired();
}
