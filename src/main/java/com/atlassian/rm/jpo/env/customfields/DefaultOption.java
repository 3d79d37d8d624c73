/*
 * A string-valued option with an id and an optional parent. Parent links form a chain that ends at
 * an option whose parent is absent. No argument is null-checked.
 */
package com.atlassian.rm.jpo.env.customfields;

import com.google.common.base.Optional;

class DefaultOption implements Option<String>
{

    private final long id;

    private final String value;

    private final Optional<Option<String>> parentOption;

    /**
     * Builds a root option, one whose parent is absent.
     */
    public DefaultOption(final long id, final String value)
    {
        this(id, value, Optional.<Option<String>>absent());
    }

    public DefaultOption(final long id, final String value, final Optional<Option<String>> parentOption)
    {
        this.id = id;
        this.value = value;
        this.parentOption = parentOption;
    }

    public Optional<Option<String>> getParentOption()
    {
        return parentOption;
    }

    public long getOptionId()
    {
        return id;
    }

    @Override
    public String getValue()
    {
        return value;
    }
}
