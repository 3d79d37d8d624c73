/*
 * Spring application context built on an automock bean factory, keeping a handle to that factory's
 * mock container so tests can reset its mocks.
 */
package com.atlassian.rm.common.testutils.database.automock;

import org.springframework.context.support.GenericApplicationContext;

public class AutomockApplicationContext extends GenericApplicationContext
{
    private final AutomockContainer automockContainer;

    public AutomockApplicationContext()
    {
        super(new AutomockListableBeanFactory(new AutomockContainer()));
        // The cast holds because super was given this factory type above.
        AutomockListableBeanFactory beanFactory = (AutomockListableBeanFactory) getBeanFactory();
        this.automockContainer = beanFactory.getAutomockContainer();
    }

    public void resetComponentMocks()
    {
        automockContainer.resetComponentMocks();
    }
}
