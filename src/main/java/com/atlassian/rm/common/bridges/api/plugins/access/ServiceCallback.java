package com.atlassian.rm.common.bridges.api.plugins.access;

/**
 * Work done with a service of another plugin's bundle.
 */
public interface ServiceCallback<T, U>
{
    /**
     * Must not keep the service after returning, since the accessor may release it then.
     */
    U perform(T service) throws Exception;
}
