/*
 * Holds the five possibly-null values of one custom field in final fields set once by the
 * constructor. The getters return them exactly as stored, and toString prints all five for log
 * messages.
 */
package com.atlassian.rm.jpo.issueloading.vertigo.database.extractor.customfields;

import java.util.List;

import javax.annotation.Nullable;

class DefaultCustomFieldValueData implements CustomFieldValueData
{
    @Nullable
    private final String stringValue;
    @Nullable
    private final String textValue;
    @Nullable
    private final Double numberValue;
    @Nullable
    private final Long dateValue;
    @Nullable
    private final List<String> multiStringValue;

    /**
     * Package-private, so code outside this package obtains instances only through
     * CustomFieldValueDataBuilder. No argument is checked and any of them may be null.
     */
    DefaultCustomFieldValueData(String stringValue, String textValue, Double numberValue, Long dateValue, List<String> multiStringValue)
    {
        this.stringValue = stringValue;
        this.textValue = textValue;
        this.numberValue = numberValue;
        this.dateValue = dateValue;
        this.multiStringValue = multiStringValue;
    }

    @Nullable
    @Override
    public String getStringValue()
    {
        return stringValue;
    }

    @Nullable
    @Override
    public String getTextValue()
    {
        return textValue;
    }

    @Nullable
    @Override
    public Double getNumberValue()
    {
        return numberValue;
    }

    @Nullable
    @Override
    public Long getDateValue()
    {
        return dateValue;
    }

    @Nullable
    @Override
    public List<String> getMultiStringValue()
    {
        // Returns the same list reference that was passed in, so changes made through it show in
        // this object too.
        return multiStringValue;
    }

    @Override
    public String toString()
    {
        // Quotes the two strings, so a null shows as 'null' and an empty string as ''.
        return "DefaultCustomFieldValueData{" +
                "stringValue='" + stringValue + '\'' +
                ", textValue='" + textValue + '\'' +
                ", numberValue=" + numberValue +
                ", dateValue=" + dateValue +
                ", multiStringValue=" + multiStringValue +
                '}';
    }
}
