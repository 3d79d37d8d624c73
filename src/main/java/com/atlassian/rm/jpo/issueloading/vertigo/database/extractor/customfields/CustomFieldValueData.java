package com.atlassian.rm.jpo.issueloading.vertigo.database.extractor.customfields;

import java.util.List;

import javax.annotation.Nullable;

/**
 * Representation of a jira custom field value data with the various types
 * XXX remove they nullable and use Optional values
 */
public interface CustomFieldValueData
{
    /**
     * Every getter may return null when the row held no value of that type for the field.
     */
    @Nullable String getStringValue();

    @Nullable String getTextValue();

    @Nullable Double getNumberValue();

    @Nullable Long getDateValue();

    @Nullable List<String> getMultiStringValue();
}
