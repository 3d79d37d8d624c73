package com.atlassian.rm.common.bridges.lucene;

import java.util.List;

/**
 * A document of an index: its fields by name.
 */
public interface Document
{
    void add(Field field);

    void removeField(String name);

    /**
     * Null when the document has no field of that name.
     */
    Field getField(String name);

    List<Field> getFields();

    /**
     * The first stored value of the field, or null.
     */
    String getValue(String name);

    /**
     * Every stored value of the field.
     */
    List<String> getValues(String name);

    /**
     * Each create() gives a new, empty document.
     */
    interface Factory extends TFactory<Document>
    {
    }
}
