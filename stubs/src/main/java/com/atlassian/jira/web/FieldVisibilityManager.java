// Stand-in for the issue tracker's API: whether fields are hidden in projects (asked by the host's search form, which
// the stand-in does not have).
package com.atlassian.jira.web;

public interface FieldVisibilityManager
{
}
