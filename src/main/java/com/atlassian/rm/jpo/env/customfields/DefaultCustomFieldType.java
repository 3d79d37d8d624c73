/*
 * Holds a custom field type's key and display title, both checked with Validation.notNull at
 * construction. JiraCustomFieldService builds one for each converted field from the Jira type's
 * key and name.
 */
package com.atlassian.rm.jpo.env.customfields;

import com.atlassian.rm.common.basics.validation.DataValidationException;
import com.atlassian.rm.common.basics.validation.Validation;

class DefaultCustomFieldType implements CustomFieldType
{

    private final String key;

    private final String title;

    DefaultCustomFieldType(final String key, final String title) throws DataValidationException
    {
        this.key = Validation.notNull(key);
        this.title = Validation.notNull(title);
    }

    public String getKey()
    {
        return key;
    }

    public String getTitle()
    {
        return title;
    }
}
