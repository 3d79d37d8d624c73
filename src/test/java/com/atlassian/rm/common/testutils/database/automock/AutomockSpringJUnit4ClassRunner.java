/*
 * JUnit runner that extends Spring's test runner in two ways: it loads the test context through
 * the automock context loader, and before each test class it resets every mock the context's
 * container holds.
 */
package com.atlassian.rm.common.testutils.database.automock;

import org.junit.runners.model.InitializationError;
import org.springframework.test.context.TestContext;
import org.springframework.test.context.TestExecutionListener;
import org.springframework.test.context.junit4.SpringJUnit4ClassRunner;

public class AutomockSpringJUnit4ClassRunner extends SpringJUnit4ClassRunner
{
    public AutomockSpringJUnit4ClassRunner(Class<?> clazz) throws InitializationError
    {
        super(clazz);
        // reset all automatically created mocks before each test class
        getTestContextManager().registerTestExecutionListeners(new TestExecutionListener()
        {
            // The cast assumes the context came from the automock loader; any other context type
            // would throw ClassCastException here.
            public void beforeTestClass(TestContext testContext) throws Exception
            {
                ((AutomockApplicationContext) testContext.getApplicationContext()).resetComponentMocks();
            }

            // The remaining callbacks do nothing.
            public void prepareTestInstance(TestContext testContext) throws Exception
            {
            }

            public void beforeTestMethod(TestContext testContext) throws Exception
            {
            }

            public void afterTestMethod(TestContext testContext) throws Exception
            {
            }

            public void afterTestClass(TestContext testContext) throws Exception
            {
            }
        });
    }

    @Override
    protected String getDefaultContextLoaderClassName(Class<?> clazz)
    {
        // Spring uses this loader when the test class names none of its own, which gives the
        // automock context the listener above expects.
        return AutomockContextLoader.class.getName();
    }
}
