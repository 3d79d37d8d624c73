/*
 * Immutable status value whose constructor runs all four arguments through Validation.notNull in
 * field order, so construction can throw DataValidationException. Each field stores what
 * Validation.notNull returns for its argument.
 */
package com.atlassian.rm.jpo.env.issuestatus;

import com.atlassian.rm.common.basics.validation.DataValidationException;
import com.atlassian.rm.common.basics.validation.Validation;

public class DefaultIssueStatus implements IssueStatus
{
    private final String id;
    private final String name;
    private final String categoryName;
    private final String categoryColorName;

    /**
     * Public, unlike DefaultIssueLinkType, so code outside this package can build statuses; the
     * first argument that fails its check stops construction.
     */
    public DefaultIssueStatus(final String id, final String name, final String categoryName, final String categoryColorName)
            throws DataValidationException
    {
        this.id = Validation.notNull(id);
        this.name = Validation.notNull(name);
        this.categoryName = Validation.notNull(categoryName);
        this.categoryColorName = Validation.notNull(categoryColorName);
    }

    @Override
    public String getId()
    {
        return id;
    }

    @Override
    public String getName()
    {
        return name;
    }

    @Override
    public String getCategoryName()
    {
        return categoryName;
    }

    @Override
    public String getCategoryColorName()
    {
        return categoryColorName;
    }
}
