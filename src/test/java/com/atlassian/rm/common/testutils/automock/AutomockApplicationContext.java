package com.atlassian.rm.common.testutils.automock;

import org.springframework.context.support.GenericApplicationContext;

/**
 * A ApplicationContext that uses an AutomockListableBeanFactory, whose AutomockContainer
 * holds the mock objects created for the context.
 */
public class AutomockApplicationContext extends GenericApplicationContext {
    private final AutomockContainer automockContainer;

    public AutomockApplicationContext() {
        // The container is created here and fetched back from the bean factory, because a
        // constructor argument cannot be kept in a field before the super call.
        super(new AutomockListableBeanFactory(new AutomockContainer()));

        AutomockListableBeanFactory beanFactory = (AutomockListableBeanFactory) getBeanFactory();
        automockContainer = beanFactory.getAutomockContainer();
    }

    /**
     * Resets every mock the factory has handed out, so recorded stubbing and invocations are
     * cleared.
     */
    public void resetComponentMocks() {
        automockContainer.resetComponentMocks();
    }
}
