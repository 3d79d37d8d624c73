// Stand-in for the issue tracker's API: a custom field.
package com.atlassian.jira.issue.fields;

import com.atlassian.jira.issue.customfields.CustomFieldSearcher;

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
}
