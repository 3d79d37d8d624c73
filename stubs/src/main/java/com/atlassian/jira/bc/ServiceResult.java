// Stand-in for the issue tracker's API: the result of a service call, valid when it collected no errors.
package com.atlassian.jira.bc;

import com.atlassian.jira.util.ErrorCollection;

public interface ServiceResult
{
    boolean isValid();

    ErrorCollection getErrorCollection();
}
