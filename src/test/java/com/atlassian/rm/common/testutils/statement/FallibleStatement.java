/*
 * A block of test code that may throw checked exceptions.
 */
package com.atlassian.rm.common.testutils.statement;

public interface FallibleStatement {
    void execute() throws Exception;
}
