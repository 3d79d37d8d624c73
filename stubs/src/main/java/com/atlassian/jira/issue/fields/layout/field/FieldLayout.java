// Stand-in for the issue tracker's API: which fields of an issue are hidden or required.
package com.atlassian.jira.issue.fields.layout.field;

import com.atlassian.jira.project.Project;

import java.util.List;

public interface FieldLayout
{
    /**
     * The items of the required fields that apply to issues of the project and types.
     */
    List<FieldLayoutItem> getRequiredFieldLayoutItems(Project project, List<String> issueTypeIds);
}
