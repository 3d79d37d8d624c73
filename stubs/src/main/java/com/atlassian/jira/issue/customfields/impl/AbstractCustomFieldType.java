// Stand-in for the issue tracker's API: the base of a plug-in's custom field type (a customfield-type module).
package com.atlassian.jira.issue.customfields.impl;

import com.atlassian.jira.issue.Issue;
import com.atlassian.jira.issue.customfields.CustomFieldType;
import com.atlassian.jira.issue.customfields.view.CustomFieldParams;
import com.atlassian.jira.issue.fields.CustomField;
import com.atlassian.jira.issue.fields.config.FieldConfig;
import com.atlassian.jira.plugin.customfield.CustomFieldTypeModuleDescriptor;
import com.atlassian.jira.util.ErrorCollection;

/**
 * The host makes the type from its module's class, then tells it its module (init), whose complete key is the type's
 * key.
 */
public abstract class AbstractCustomFieldType<T, S> implements CustomFieldType<T, S>
{
    private CustomFieldTypeModuleDescriptor descriptor;

    public void init(final CustomFieldTypeModuleDescriptor descriptor)
    {
        this.descriptor = descriptor;
    }

    /**
     * The module the type was made from.
     */
    public CustomFieldTypeModuleDescriptor getDescriptor()
    {
        return descriptor;
    }

    @Override
    public String getKey()
    {
        return descriptor.getCompleteKey();
    }

    /**
     * The text a single value is stored and transferred as.
     */
    public abstract String getStringFromSingularObject(S singularObject);

    public abstract S getSingularObjectFromString(String string) throws FieldValidationException;

    public abstract void createValue(CustomField field, Issue issue, T value);

    public abstract void updateValue(CustomField field, Issue issue, T value);

    /**
     * The value the parameters of an edit form hold.
     */
    public abstract T getValueFromCustomFieldParams(CustomFieldParams parameters) throws FieldValidationException;

    /**
     * Adds an error for each thing wrong with the values an edit form sent.
     */
    public abstract void validateFromParams(CustomFieldParams relevantParams, ErrorCollection errorCollectionToAddTo, FieldConfig config);

    public abstract T getDefaultValue(FieldConfig fieldConfig);

    public abstract void setDefaultValue(FieldConfig fieldConfig, T value);

    /**
     * The text the issue's history shows for the value.
     */
    public abstract String getChangelogValue(CustomField field, T value);
}
