/*
 * Holds a custom field's numeric id, title, optional description and type, all in final fields set
 * once. Construction runs each reference through Validation.notNull, and
 * DefaultOptionableCustomField extends it.
 */
package com.atlassian.rm.jpo.env.customfields;

import com.atlassian.rm.common.basics.validation.DataValidationException;
import com.atlassian.rm.common.basics.validation.Validation;
import com.google.common.base.Optional;

class DefaultCustomField implements CustomField
{

    /**
     * A primitive, so unlike the other fields it needs no null check.
     */
    private final long id;

    private final String title;

    /**
     * An absent description must be passed as Optional.absent(), not null, because it goes through
     * the same notNull check as the title.
     */
    private final Optional<String> description;

    private final CustomFieldType customFieldType;

    DefaultCustomField(final long id,
                       final String title,
                       final Optional<String> description,
                       final CustomFieldType customFieldType) throws DataValidationException
    {
        this.id = id;
        this.title = Validation.notNull(title);
        this.description = Validation.notNull(description);
        this.customFieldType = Validation.notNull(customFieldType);
    }

    @Override
    public long getId()
    {
        return id;
    }

    public String getTitle()
    {
        return title;
    }

    public Optional<String> getDescription()
    {
        return description;
    }

    public CustomFieldType getCustomFieldType()
    {
        return customFieldType;
    }
}
