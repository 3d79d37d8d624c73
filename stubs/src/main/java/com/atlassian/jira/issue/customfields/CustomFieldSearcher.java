// Stand-in for the issue tracker's API: how a custom field is searched.
package com.atlassian.jira.issue.customfields;

public interface CustomFieldSearcher
{
    /**
     * The searcher's module key, as "plugin-key:searcher-key".
     */
    String getKey();
}
