// Stand-in for the host's custom field helper library: what a custom field is: its name, description, type and
// searcher (module keys).
package com.atlassian.pocketknife.api.customfields.service;

public class CustomFieldMetadata
{
    private final String fieldName;
    private final String fieldDescription;
    private final String fieldType;
    private final String fieldSearcher;

    public CustomFieldMetadata(final String fieldName, final String fieldDescription, final String fieldType, final String fieldSearcher)
    {
        this.fieldName = fieldName;
        this.fieldDescription = fieldDescription;
        this.fieldType = fieldType;
        this.fieldSearcher = fieldSearcher;
    }

    public String getFieldName()
    {
        return fieldName;
    }

    public String getFieldDescription()
    {
        return fieldDescription;
    }

    public String getFieldType()
    {
        return fieldType;
    }

    public String getFieldSearcher()
    {
        return fieldSearcher;
    }
}
