/*
 * Caches one Mockito mock per class name, creating it on first request and returning that same
 * instance afterwards.
 */
package com.atlassian.rm.common.testutils.database.automock;

import com.google.common.collect.Maps;

import java.util.Map;

import org.mockito.Mockito;

class AutomockContainer
{
    private Map<String, Object> mockMap = Maps.newHashMap();

    <T> T getOrCreateMock(Class<T> autowirableClass)
    {
        if (!mockMap.containsKey(autowirableClass.getName()))
        {
            T mockObject = Mockito.mock(autowirableClass);
            mockMap.put(autowirableClass.getName(), mockObject);
        }
        return (T) mockMap.get(autowirableClass.getName());
    }

    void resetComponentMocks()
    {
        for (Object mock : mockMap.values())
        {
            // Reset clears stubbing and recorded calls but keeps each instance, so mocks already
            // handed out stay in use.
            Mockito.reset(mock);
        }
    }
}
