package com.atlassian.rm.jpo.env.customfields;

import com.google.common.base.Optional;

/**
 * The value of one custom field of an issue; absent clears the field.
 */
public interface GenericCustomField<T>
{
    /**
     * A primitive id, so every value names its field; only the value may be absent.
     */
    long getCustomFieldId();

    Optional<T> getValue();
}
