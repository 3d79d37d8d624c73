package com.atlassian.rm.jpo.env.issues;

/**
 * Issue attributes that are equal when they describe the same issue id.
 */
abstract class AbstractSimpleIssueAttributes implements SimpleIssueAttributes
{
    @Override
    public boolean equals(final Object other)
    {
        // Any SimpleIssueAttributes with the same id counts as equal, whatever its key or summary;
        // hashCode uses the id alone to match.
        return other instanceof SimpleIssueAttributes && ((SimpleIssueAttributes) other).getId() == getId();
    }

    @Override
    public int hashCode()
    {
        return Long.valueOf(getId()).hashCode();
    }

    @Override
    public String toString()
    {
        return getKey();
    }
}
