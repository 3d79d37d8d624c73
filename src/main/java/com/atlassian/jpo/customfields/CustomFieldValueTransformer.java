package com.atlassian.jpo.customfields;

import com.atlassian.jpo.scenario.issue.customfield.data.ScenarioIssueCustomField;
import com.atlassian.rm.common.basics.ValueField;
import com.atlassian.rm.common.basics.validation.DataValidationException;

import java.util.List;

import org.springframework.stereotype.Component;

/**
 * Turns the columns a custom field value is read from into the value: each kind the row holds (not null) is defined,
 * a date as its milliseconds.
 */
@Component("com.atlassian.jpo.customfields.CustomFieldValueTransformer")
public class CustomFieldValueTransformer
{
    public ScenarioIssueCustomField transform(final Long customFieldId, final String stringValue, final String textValue,
                                              final Long dateValue, final Double numberValue, final List<String> multiStringValue)
            throws DataValidationException
    {
        // The constructor takes the number before the date, the reverse of this method's
        // parameters.
        return new ScenarioIssueCustomField(customFieldId, field(stringValue), field(textValue), field(numberValue), field(dateValue),
                field(multiStringValue));
    }

    private static <T> ValueField<T> field(final T value) throws DataValidationException
    {
        // Only null is undefined: an empty string or an empty list is a defined value.
        return value == null ? ValueField.<T>createUndefined() : ValueField.createDefined(value);
    }
}
