/*
 * Collects up to five optional custom field values through chained setters and packs them into a
 * DefaultCustomFieldValueData. Any value that is never set stays null and reaches the built object
 * as null.
 */
package com.atlassian.rm.jpo.issueloading.vertigo.database.extractor.customfields;

import java.util.List;

public class CustomFieldValueDataBuilder
{
    private String stringValue = null;
    private String textValue = null;
    private Double numberValue = null;
    private Long dateValue = null;
    private List<String> multiStringValue = null;

    public CustomFieldValueDataBuilder setStringValue(String stringValue)
    {
        this.stringValue = stringValue;
        return this;
    }

    public CustomFieldValueDataBuilder setTextValue(String textValue)
    {
        this.textValue = textValue;
        return this;
    }

    public CustomFieldValueDataBuilder setNumberValue(Double numberValue)
    {
        this.numberValue = numberValue;
        return this;
    }

    public CustomFieldValueDataBuilder setDateValue(Long dateValue)
    {
        this.dateValue = dateValue;
        return this;
    }

    public CustomFieldValueDataBuilder setMultiStringValue(List<String> multiStringValue)
    {
        this.multiStringValue = multiStringValue;
        return this;
    }

    public CustomFieldValueData build()
    {
        // Passes the values currently held. Calling build again yields a new object with the same
        // values, and the same list reference if one was set.
        return new DefaultCustomFieldValueData(stringValue, textValue, numberValue, dateValue, multiStringValue);
    }

    /**
     * Each call returns a fresh builder with all five values null. Builders are never shared
     * between fields.
     */
    public static CustomFieldValueDataBuilder builder()
    {
        return new CustomFieldValueDataBuilder();
    }
}
