/*
 * Test runner that behaves like SpringJUnit4ClassRunner but refuses a test class whose
 * @ContextConfiguration leaves the loader unset. It also registers a listener that resets every
 * automocked component before each test class runs. That reset depends on the class's context
 * being an AutomockApplicationContext, so the test must name a loader that builds one.
 */
package com.atlassian.rm.common.testutils.automock;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.junit.runners.model.InitializationError;
import org.springframework.test.context.ContextConfiguration;
import org.springframework.test.context.ContextLoader;
import org.springframework.test.context.TestContext;
import org.springframework.test.context.TestExecutionListener;
import org.springframework.test.context.junit4.SpringJUnit4ClassRunner;

public class AutomockSpringJUnit4ClassRunner extends SpringJUnit4ClassRunner {
    private static final Log LOGGER = LogFactory.getLog(AutomockSpringJUnit4ClassRunner.class);

    public AutomockSpringJUnit4ClassRunner(Class<?> clazz) throws InitializationError {
        super(clazz);
        ContextConfiguration contextConfiguration = (ContextConfiguration) clazz.getAnnotation(ContextConfiguration.class);
        // ContextLoader.class is the annotation's default loader value, so this catches a
        // @ContextConfiguration with no loader given; a class without the annotation at all passes
        // this check.
        if (null != contextConfiguration && ContextLoader.class == contextConfiguration.loader()) {
            String message = String.format("No context loader specified for %s", clazz.getName());
            LOGGER.warn(message);
            throw new RuntimeException(message);
        }

        // Spring's test framework can cache one context and reuse it across test classes, so
        // resetting here keeps stubbing and recorded calls from one class out of the next.
        getTestContextManager().registerTestExecutionListeners(
                new TestExecutionListener() {
                    @Override
                    public void beforeTestClass(TestContext testContext) throws Exception {
                        // The cast throws ClassCastException unless the configured loader produced
                        // an AutomockApplicationContext.
                        AutomockApplicationContext context =
                                (AutomockApplicationContext) testContext.getApplicationContext();
                        context.resetComponentMocks();
                    }

                    // The other callbacks do nothing, so mocks are not reset between test methods
                    // of the same class.
                    @Override
                    public void prepareTestInstance(TestContext testContext) throws Exception {
                    }

                    @Override
                    public void beforeTestMethod(TestContext testContext) throws Exception {
                    }

                    @Override
                    public void afterTestMethod(TestContext testContext) throws Exception {
                    }

                    @Override
                    public void afterTestClass(TestContext testContext) throws Exception {
                    }
                });
    }
}
