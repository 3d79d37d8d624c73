/*
 * Immutable carrier for one custom field's value on an issue, keyed by customFieldId, with the
 * value held in up to five typed ValueFields. The constructor stores all five as given, so which
 * kinds are defined is up to the caller, and a reader picks the getter that matches the field's
 * kind.
 */
package com.atlassian.jpo.scenario.issue.customfield.data;

import com.atlassian.rm.common.basics.ValueField;

import java.util.List;

/**
 * An issue's value of one custom field, as the host or a scenario holds it; each kind of value is undefined where
 * the field holds none of that kind.
 */
public class ScenarioIssueCustomField
{
    private final long customFieldId;
    /**
     * stringValue and textValue are both String but stay separate, so a reader must ask for the
     * one the caller filled.
     */
    private final ValueField<String> stringValue;
    private final ValueField<String> textValue;
    private final ValueField<Double> doubleValue;
    private final ValueField<Long> longValue;
    /**
     * Holds a whole list of strings in one ValueField, for fields that take several values.
     */
    private final ValueField<List<String>> multiStringValue;

    /**
     * Each ValueField is stored by reference as passed. With no setters and final fields, the
     * references never change after construction.
     */
    public ScenarioIssueCustomField(final long customFieldId, final ValueField<String> stringValue, final ValueField<String> textValue,
                                    final ValueField<Double> doubleValue, final ValueField<Long> longValue,
                                    final ValueField<List<String>> multiStringValue)
    {
        this.customFieldId = customFieldId;
        this.stringValue = stringValue;
        this.textValue = textValue;
        this.doubleValue = doubleValue;
        this.longValue = longValue;
        this.multiStringValue = multiStringValue;
    }

    public long getCustomFieldId()
    {
        return customFieldId;
    }

    public ValueField<String> getStringValue()
    {
        return stringValue;
    }

    public ValueField<String> getTextValue()
    {
        return textValue;
    }

    public ValueField<Double> getDoubleValue()
    {
        return doubleValue;
    }

    public ValueField<Long> getLongValue()
    {
        return longValue;
    }

    public ValueField<List<String>> getMultiStringValue()
    {
        return multiStringValue;
    }
}
