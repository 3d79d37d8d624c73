// Stand-in for the issue tracker's API: whether a field is hidden in a project's field configuration.
package com.atlassian.jira.web;

public interface FieldVisibilityManager
{
}
