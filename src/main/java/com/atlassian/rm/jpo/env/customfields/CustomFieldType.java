/*
 * A custom field type, known by its key and its title.
 */
package com.atlassian.rm.jpo.env.customfields;

public interface CustomFieldType
{
    String getKey();

    String getTitle();
}
