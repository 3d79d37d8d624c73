/*
 * Keeps one Mockito mock per class name and returns that same instance on later requests;
 * resetComponentMocks clears the stubbing and recorded calls of every stored mock.
 */
package com.atlassian.rm.common.testutils.automock;

import java.util.HashMap;
import java.util.Map;

import org.mockito.Mockito;

class AutomockContainer {
    private Map<String, Object> mockMap = new HashMap<>();

    @SuppressWarnings("unchecked")
    <T> T getOrCreateMock(Class<T> type) {
        // A mock is created only the first time a type is requested.
        if (!mockMap.containsKey(type.getName())) {
            T mock = Mockito.mock(type);
            mockMap.put(type.getName(), mock);
        }
        return (T) mockMap.get(type.getName());
    }

    void resetComponentMocks() {
        for (Object mock : mockMap.values()) {
            Mockito.reset(mock);
        }
    }
}
