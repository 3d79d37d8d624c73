/*
 * Static helpers that assert a statement throws and then check the thrown exception with a
 * validator.
 */
package com.atlassian.rm.common.testutils.statement;

import org.junit.Assert;

public final class StatementExecutor {
    private StatementExecutor() { }

    public static ExceptionValidator instanceOfValidator(final Class<? extends Exception> exceptionClass) {
        // Requires the exact class, so a subclass fails.
        return exception -> Assert.assertEquals(exceptionClass, exception.getClass());

    }

    public static void verifyStatementFails(FallibleStatement statement, ExceptionValidator validator) throws Exception {
        try {
            statement.execute();
            // AssertionError is not an Exception, so this escapes the catch below.
            Assert.fail();
        } catch (Exception e) {
            validator.validate(e);
        }
    }
}
