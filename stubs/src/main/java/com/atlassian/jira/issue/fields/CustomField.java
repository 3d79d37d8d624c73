// Stand-in for the issue tracker's API: a custom field.
package com.atlassian.jira.issue.fields;

import com.atlassian.jira.issue.customfields.CustomFieldSearcher;
import com.atlassian.jira.issue.customfields.CustomFieldType;
import com.atlassian.jira.issue.issuetype.IssueType;
import com.atlassian.jira.issue.search.ClauseNames;
import com.atlassian.jira.project.Project;

import java.util.List;

public interface CustomField
{
    /**
     * The field's id as the host names fields: "customfield_" and the number.
     */
    String getId();

    Long getIdAsLong();

    String getName();

    /**
     * The field's name as stored, untranslated.
     */
    String getFieldName();

    String getUntranslatedDescription();

    /**
     * How the field is searched, or null when it is not searchable.
     */
    CustomFieldSearcher getCustomFieldSearcher();

    CustomFieldType getCustomFieldType();

    /**
     * The names the field goes by in JQL.
     */
    ClauseNames getClauseNames();

    /**
     * The field's description, or null.
     */
    String getDescription();

    /**
     * Whether the field applies to every project.
     */
    boolean isGlobal();

    /**
     * Whether the field applies to issues of the project and the issue types.
     */
    boolean isInScope(Project project, List<String> issueTypeIds);

    /**
     * The key of the field's name in the host's translations; a custom field's name stands for itself.
     */
    String getNameKey();

    /**
     * The issue types the field applies to.
     */
    @Deprecated
    List<IssueType> getAssociatedIssueTypes();
}
