package com.atlassian.rm.common.testutils.statement;

/**
 * Validates an exception, throwing an exception only if the validator fails.
 */
public interface ExceptionValidator {
    /**
     * Returning normally means the exception was accepted.
     */
    void validate(Exception exception) throws Exception;
}
