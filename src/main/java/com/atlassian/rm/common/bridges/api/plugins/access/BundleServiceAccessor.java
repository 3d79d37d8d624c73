package com.atlassian.rm.common.bridges.api.plugins.access;

/**
 * Runs a callback against a service that another plugin's bundle exports.
 */
public interface BundleServiceAccessor<T>
{
    <U> U perform(ServiceCallback<T, U> callback) throws Exception;
}
