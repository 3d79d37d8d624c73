// Stand-in for the issue tracker's API: what searches of shared entities (filters, dashboards) sort by.
package com.atlassian.jira.sharing;

/**
 * Only two columns here; Jira's enum has more.
 */
public enum SharedEntityColumn
{
    ID,
    NAME
}
