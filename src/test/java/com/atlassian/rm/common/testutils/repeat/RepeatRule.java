/*
 * JUnit rule that runs a test whose method carries @Repeat several times in sequence, stopping at
 * the first failure.
 */
package com.atlassian.rm.common.testutils.repeat;

import org.junit.rules.TestRule;
import org.junit.runner.Description;
import org.junit.runners.model.Statement;

public class RepeatRule implements TestRule
{
    @Override
    public Statement apply(final Statement statement, Description description)
    {
        final Repeat config = description.getAnnotation(Repeat.class);

        // Tests without the annotation run once, unchanged.
        if(config == null)
        {
            return statement;
        }

        return new Statement()
        {
            @Override
            public void evaluate() throws Throwable
            {
                int i = 0;
                try
                {
                    // i counts only completed runs, so when a run throws it equals the number of
                    // successes.
                    while(i < config.times())
                    {
                        statement.evaluate();
                        i++;
                    }
                }
                catch (Throwable t)
                {
                    // With times 5 and a failure on the third run, i is 2, so this prints
                    // "succeeded 2 times, failed on execution #3" before the original throwable is
                    // rethrown.
                    System.err.println(String.format("Test succeeded %d times, failed on execution #%d", i, i + 1));
                    throw t;
                }

                System.out.println(String.format("Test ran successfully for %d times", config.times()));
            }
        };
    }
}
