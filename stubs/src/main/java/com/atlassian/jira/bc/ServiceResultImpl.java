// Stand-in for the issue tracker's API: a service result holding its errors.
package com.atlassian.jira.bc;

import com.atlassian.jira.util.ErrorCollection;

public class ServiceResultImpl implements ServiceResult
{
    private final ErrorCollection errorCollection;

    public ServiceResultImpl(final ErrorCollection errorCollection)
    {
        this.errorCollection = errorCollection;
    }

    @Override
    public boolean isValid()
    {
        return !errorCollection.hasAnyErrors();
    }

    @Override
    public ErrorCollection getErrorCollection()
    {
        return errorCollection;
    }
}
