// Stand-in for the agile add-on's API: the answer of a service call that returns no value.
package com.atlassian.greenhopper.service;

import com.atlassian.greenhopper.model.validation.ErrorCollection;

public interface ServiceResult
{
    ErrorCollection getErrors();

    boolean isValid();

    boolean isInvalid();
}
