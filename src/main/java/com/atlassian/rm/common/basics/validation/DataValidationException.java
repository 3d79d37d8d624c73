package com.atlassian.rm.common.basics.validation;

/**
 * Thrown when a value breaks a constraint of the data it is put into.
 */
public class DataValidationException extends Exception
{
    /**
     * Checked, so every validating caller must declare or handle it.
     */
    public DataValidationException(final String message)
    {
        super(message);
    }
}
