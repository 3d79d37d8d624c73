package com.atlassian.rm.jpo.env.customfields;

import com.atlassian.rm.common.env.EnvironmentServiceException;

import javax.annotation.Nullable;

/**
 * Writes UTC milliseconds as the text the environment's date-time picker fields read.
 */
public interface EnvironmentDateTimePickerTransformFunction
{
    /**
     * Both the argument and the result are Nullable, so callers must handle null text.
     */
    @Nullable
    String apply(@Nullable Long timeInMillis) throws EnvironmentServiceException;
}
