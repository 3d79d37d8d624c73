package com.alnono.roadmap.common.data.persistence;

import org.springframework.beans.BeansException;
import org.springframework.context.ApplicationContext;
import org.springframework.context.ApplicationContextAware;
import org.springframework.stereotype.Component;

/**
 * Finds the older generation's persistence components by their type, for code that is not a component itself.
 */
@Component
public class PersistenceIndex implements ApplicationContextAware
{
    private ApplicationContext applicationContext;

    @Override
    public void setApplicationContext(final ApplicationContext applicationContext) throws BeansException
    {
        this.applicationContext = applicationContext;
    }

    /**
     * Works only after Spring has called setApplicationContext; before that the context is null.
     * It also fails when there is no bean of the type, or more than one.
     */
    public <T> T getBeanFromContext(final Class<T> clazz)
    {
        return applicationContext.getBean(clazz);
    }
}
