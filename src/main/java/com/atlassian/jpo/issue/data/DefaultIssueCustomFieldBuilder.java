/*
 * Assembles an IssueCustomField for one custom field id. builder fixes the id, each setter
 * replaces one kind of value and returns the builder for chaining, and build passes the current
 * values into a private immutable CustomFieldValue. Several kinds may be set at once, and nothing
 * here checks that only one is present.
 */
package com.atlassian.jpo.issue.data;

import com.atlassian.rm.jpo.basics.issue.IssueCustomField;
import com.google.common.base.Optional;

import java.util.List;

/**
 * Builds an issue's value of one custom field; what is not set is absent.
 */
public class DefaultIssueCustomFieldBuilder
{
    /**
     * The id is a primitive long, so it can never be null, and builder is the only way to set it.
     */
    private final long customFieldId;
    private Optional<String> stringValue = Optional.absent();
    private Optional<String> textValue = Optional.absent();
    private Optional<Double> doubleValue = Optional.absent();
    private Optional<Long> longValue = Optional.absent();
    /**
     * The list inside the Optional is the caller's own object, not a copy, so changing it after
     * the setter call also changes the built value.
     */
    private Optional<List<String>> multiStringValue = Optional.absent();

    private DefaultIssueCustomFieldBuilder(final long customFieldId)
    {
        this.customFieldId = customFieldId;
    }

    public static DefaultIssueCustomFieldBuilder builder(final long customFieldId)
    {
        return new DefaultIssueCustomFieldBuilder(customFieldId);
    }

    public DefaultIssueCustomFieldBuilder setStringValue(final Optional<String> stringValue)
    {
        this.stringValue = stringValue;
        return this;
    }

    public DefaultIssueCustomFieldBuilder setTextValue(final Optional<String> textValue)
    {
        this.textValue = textValue;
        return this;
    }

    public DefaultIssueCustomFieldBuilder setDoubleValue(final Optional<Double> doubleValue)
    {
        this.doubleValue = doubleValue;
        return this;
    }

    public DefaultIssueCustomFieldBuilder setLongValue(final Optional<Long> longValue)
    {
        this.longValue = longValue;
        return this;
    }

    public DefaultIssueCustomFieldBuilder setMultiStringValue(final Optional<List<String>> multiStringValue)
    {
        this.multiStringValue = multiStringValue;
        return this;
    }

    public IssueCustomField build()
    {
        // Values are passed at this moment, so setter calls on the builder afterwards do not
        // affect this value, and a second build gives a separate object.
        return new CustomFieldValue(customFieldId, stringValue, textValue, doubleValue, longValue, multiStringValue);
    }

    private static final class CustomFieldValue implements IssueCustomField
    {
        private final long customFieldId;
        private final Optional<String> stringValue;
        private final Optional<String> textValue;
        private final Optional<Double> doubleValue;
        private final Optional<Long> longValue;
        private final Optional<List<String>> multiStringValue;

        private CustomFieldValue(final long customFieldId, final Optional<String> stringValue, final Optional<String> textValue,
                                 final Optional<Double> doubleValue, final Optional<Long> longValue, final Optional<List<String>> multiStringValue)
        {
            this.customFieldId = customFieldId;
            this.stringValue = stringValue;
            this.textValue = textValue;
            this.doubleValue = doubleValue;
            this.longValue = longValue;
            this.multiStringValue = multiStringValue;
        }
    }
}
