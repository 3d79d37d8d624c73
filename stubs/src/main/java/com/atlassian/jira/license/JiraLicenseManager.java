// Stand-in for the issue tracker's API: the host's product licences.
package com.atlassian.jira.license;

public interface JiraLicenseManager
{
    Iterable<LicenseDetails> getLicenses();
}
