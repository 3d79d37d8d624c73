package com.atlassian.rm.common.bridges.agile.common.service;

import com.atlassian.greenhopper.service.ServiceResult;
import com.atlassian.rm.common.bridges.agile.AgileNotAvailableException;
import com.atlassian.rm.common.bridges.agile.AgileServiceOutcomeException;
import com.atlassian.rm.common.bridges.api.plugins.access.BundleServiceAccessorProvider;

/**
 * Runs an agile service call that answers with a {@link ServiceResult}, for a service the agile add-on exports
 * under a class name: a result with errors becomes {@link AgileServiceOutcomeException}, any failure to reach the
 * service {@link AgileNotAvailableException}.
 */
public class BundleServiceServiceResultHandler
{
    /**
     * The call to make on the service.
     */
    public interface Action<TService, TServiceResult extends ServiceResult>
    {
        /**
         * A null result makes the error check throw, so the caller sees
         * AgileNotAvailableException.
         */
        TServiceResult getServiceResult(TService service);
    }

    private final BundleServiceAccessorProvider bundleServiceAccessorProvider;
    /**
     * The class name the add-on exports the service under.
     */
    private final String serviceName;

    public BundleServiceServiceResultHandler(final BundleServiceAccessorProvider bundleServiceAccessorProvider,
                                             final String serviceName)
    {
        this.bundleServiceAccessorProvider = bundleServiceAccessorProvider;
        this.serviceName = serviceName;
    }

    public <TService, TServiceResult extends ServiceResult> void perform(final Action<TService, TServiceResult> action)
            throws AgileNotAvailableException, AgileServiceOutcomeException
    {
        // A fresh accessor is created on every call, looked up by the exported service's class
        // name. Results and failures follow the rule in ServiceResults.
        ServiceResults.perform(bundleServiceAccessorProvider.createServiceAccessor(serviceName), action);
    }
}
