// Stand-in for the issue tracker's API: the base of custom field types; T is the field's value, S one of its values.
package com.atlassian.jira.issue.customfields.impl;

import com.atlassian.jira.issue.Issue;
import com.atlassian.jira.issue.customfields.CustomFieldType;
import com.atlassian.jira.issue.customfields.view.CustomFieldParams;
import com.atlassian.jira.issue.fields.CustomField;
import com.atlassian.jira.issue.fields.config.FieldConfig;
import com.atlassian.jira.util.ErrorCollection;

public abstract class AbstractCustomFieldType<T, S> implements CustomFieldType
{
    private volatile String key;

    /**
     * The host gives the type the complete key of its customfield-type module.
     */
    public void init(final String completeKey)
    {
        this.key = completeKey;
    }

    @Override
    public String getKey()
    {
        return key;
    }

    public abstract String getStringFromSingularObject(S singularObject);

    public abstract S getSingularObjectFromString(String string) throws FieldValidationException;

    /**
     * Adds an error for each thing wrong with the values a form sent.
     */
    public abstract void validateFromParams(CustomFieldParams relevantParams, ErrorCollection errorCollectionToAddTo, FieldConfig config);

    public abstract T getValueFromCustomFieldParams(CustomFieldParams parameters) throws FieldValidationException;

    public abstract T getValueFromIssue(CustomField field, Issue issue);

    public abstract void createValue(CustomField field, Issue issue, T value);

    public abstract void updateValue(CustomField field, Issue issue, T value);

    public abstract T getDefaultValue(FieldConfig fieldConfig);

    public abstract void setDefaultValue(FieldConfig fieldConfig, T value);

    public abstract String getChangelogValue(CustomField field, T value);
}
