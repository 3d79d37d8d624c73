/*
 * Immutable value holder for one status category: the constructor stores five values and each
 * getter returns one of them unchanged.
 */
package com.atlassian.rm.common.bridges.jira.issue.status.category;

/**
 * Only code in this package can create instances, and there is no equals or hashCode, so two
 * categories with equal values still compare by identity.
 */
class DefaultIssueStatusCategory implements IssueStatusCategory
{
    private final Long id;
    private final String key;
    private final String name;
    private final String primaryAlias;
    private final String colorName;

    DefaultIssueStatusCategory(final Long id, final String key, final String name, final String primaryAlias, final String colorName)
    {
        this.id = id;
        this.key = key;
        this.name = name;
        this.primaryAlias = primaryAlias;
        this.colorName = colorName;
    }

    @Override
    public Long getId()
    {
        return id;
    }

    @Override
    public String getKey()
    {
        return key;
    }

    @Override
    public String getName()
    {
        return name;
    }

    @Override
    public String getPrimaryAlias()
    {
        return primaryAlias;
    }

    @Override
    public String getColorName()
    {
        return colorName;
    }
}
