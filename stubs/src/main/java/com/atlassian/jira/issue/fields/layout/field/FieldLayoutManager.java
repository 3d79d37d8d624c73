// Stand-in for the issue tracker's API: the field layouts of projects and issue types.
package com.atlassian.jira.issue.fields.layout.field;

import com.atlassian.jira.project.Project;

public interface FieldLayoutManager
{
    FieldLayout getFieldLayout(Project project, String issueTypeId);
}
