// Stand-in for the issue tracker's API: the base of custom field types with one value, kept by a value persister.
package com.atlassian.jira.issue.customfields.impl;

import com.atlassian.jira.issue.Issue;
import com.atlassian.jira.issue.customfields.persistence.CustomFieldValuePersister;
import com.atlassian.jira.issue.customfields.persistence.PersistenceFieldType;
import com.atlassian.jira.issue.customfields.view.CustomFieldParams;
import com.atlassian.jira.issue.fields.CustomField;
import com.atlassian.jira.issue.fields.config.FieldConfig;
import com.atlassian.jira.util.ErrorCollection;

import java.util.Collections;
import java.util.List;

/**
 * The field has no default value. A form's value is the text under the field's own (null) key; a blank one clears
 * the field.
 */
public abstract class AbstractSingleFieldType<T> extends AbstractCustomFieldType<T, T>
{
    private final CustomFieldValuePersister customFieldValuePersister;

    protected AbstractSingleFieldType(final CustomFieldValuePersister customFieldValuePersister)
    {
        this.customFieldValuePersister = customFieldValuePersister;
    }

    protected abstract PersistenceFieldType getDatabaseType();

    protected abstract Object getDbValueFromObject(T customFieldObject);

    protected abstract T getObjectFromDbValue(Object databaseValue) throws FieldValidationException;

    @Override
    public T getValueFromIssue(final CustomField field, final Issue issue)
    {
        final List<Object> values = customFieldValuePersister.getValues(field, issue.getId(), getDatabaseType());
        return values.isEmpty() ? null : getObjectFromDbValue(values.get(0));
    }

    @Override
    public void createValue(final CustomField field, final Issue issue, final T value)
    {
        customFieldValuePersister.createValues(field, issue.getId(), getDatabaseType(), Collections.singletonList(getDbValueFromObject(value)));
    }

    @Override
    public void updateValue(final CustomField field, final Issue issue, final T value)
    {
        customFieldValuePersister.updateValues(field, issue.getId(), getDatabaseType(),
                Collections.singletonList(value == null ? null : getDbValueFromObject(value)));
    }

    @Override
    public T getValueFromCustomFieldParams(final CustomFieldParams parameters) throws FieldValidationException
    {
        final Object text = parameters.getFirstValueForNullKey();
        return text == null || text.toString().trim().isEmpty() ? null : getSingularObjectFromString(text.toString().trim());
    }

    @Override
    public void validateFromParams(final CustomFieldParams relevantParams, final ErrorCollection errorCollectionToAddTo, final FieldConfig config)
    {
        try
        {
            getValueFromCustomFieldParams(relevantParams);
        }
        catch (final FieldValidationException e)
        {
            errorCollectionToAddTo.addErrorMessage(e.getMessage());
        }
    }

    @Override
    public T getDefaultValue(final FieldConfig fieldConfig)
    {
        // Unlike the host, which reads the default stored for the configuration, this stub always
        // gives null, so a field of this type never has a default value.
        return null;
    }

    /**
     * The empty body ignores the value; the host stores it as the configuration's default.
     */
    @Override
    public void setDefaultValue(final FieldConfig fieldConfig, final T value)
    {
    }

    @Override
    public String getChangelogValue(final CustomField field, final T value)
    {
        return value == null ? null : getStringFromSingularObject(value);
    }
}
