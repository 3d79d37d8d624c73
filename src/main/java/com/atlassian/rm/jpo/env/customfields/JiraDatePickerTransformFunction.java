/*
 * Formats a timestamp as text for the date picker. It passes the value, with the date-picker Java
 * format property key, to the shared UTC formatting in the parent class. A null input gives null,
 * and a missing pattern raises EnvironmentServiceException.
 */
package com.atlassian.rm.jpo.env.customfields;

import com.atlassian.rm.common.env.EnvironmentServiceException;
import com.atlassian.rm.common.env.properties.ApplicationPropertiesAccessor;

import javax.annotation.Nullable;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component("com.atlassian.rm.jpo.env.customfields.JiraDatePickerTransformFunction")
public class JiraDatePickerTransformFunction extends AbstractDateTimeTransformFunction
        implements EnvironmentDatePickerTransformFunction
{

    @Autowired
    public JiraDatePickerTransformFunction(
            final ApplicationPropertiesAccessor applicationProperties)
    {
        super(applicationProperties);
    }

    /**
     * Delegates with the date-only property key, so the pattern configured there decides what the
     * text contains. The value is the time in milliseconds, read as UTC.
     */
    @Nullable
    @Override
    public String apply(@Nullable final Long timeInMillis) throws EnvironmentServiceException
    {
        return transform(timeInMillis, "jira.date.picker.java.format");
    }

}
