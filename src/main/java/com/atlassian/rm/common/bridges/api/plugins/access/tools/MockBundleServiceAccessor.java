/*
 * Wraps one fixed service object, so any callback given to perform runs directly against that
 * object.
 */
package com.atlassian.rm.common.bridges.api.plugins.access.tools;

import com.atlassian.rm.common.bridges.api.plugins.access.BundleServiceAccessor;
import com.atlassian.rm.common.bridges.api.plugins.access.ServiceCallback;

public class MockBundleServiceAccessor<T> implements BundleServiceAccessor<T>
{
    private final T service;

    public MockBundleServiceAccessor(T service)
    {
        this.service = service;
    }

    @Override
    public <U> U perform(ServiceCallback<T, U> callback) throws Exception
    {
        // There is no lookup step, and any exception the callback throws reaches the caller
        // unchanged.
        return callback.perform(service);
    }
}
