package com.atlassian.rm.jpo.env.customfields;

import com.google.common.base.Optional;

/**
 * A selectable value of a custom field; options of cascading fields have a parent.
 */
public interface Option<T>
{
    /**
     * The id is a primitive long, while the value's type T is set by the field.
     */
    long getOptionId();

    T getValue();

    Optional<Option<T>> getParentOption();
}
