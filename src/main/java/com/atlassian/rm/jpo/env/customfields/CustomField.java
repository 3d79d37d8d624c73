package com.atlassian.rm.jpo.env.customfields;

import com.google.common.base.Optional;

/**
 * A custom field of the environment.
 */
public interface CustomField
{
    long getId();

    String getTitle();

    /**
     * Optional, so callers must handle a field without a description.
     */
    Optional<String> getDescription();

    CustomFieldType getCustomFieldType();
}
