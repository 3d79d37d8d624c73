package com.atlassian.rm.common.bridges.agile.common.service;

import com.atlassian.greenhopper.service.ServiceResult;
import com.atlassian.rm.common.bridges.agile.AgileNotAvailableException;
import com.atlassian.rm.common.bridges.agile.AgileServiceOutcomeException;
import com.atlassian.rm.common.bridges.api.plugins.access.BundleServiceAccessorProvider;

/**
 * Like {@link BundleServiceServiceResultHandler}, for a component the agile add-on does not export: it is looked
 * up by the add-on's plugin key and the component's bean name.
 */
public class UnsafeBundleServiceServiceResultHandler
{
    /**
     * The call to make on the component.
     */
    public interface Action<TService, TServiceResult extends ServiceResult>
            extends BundleServiceServiceResultHandler.Action<TService, TServiceResult>
    {
    }

    private final BundleServiceAccessorProvider bundleServiceAccessorProvider;
    private final String pluginKey;
    /**
     * The bean name of the component inside the add-on, not an exported service name.
     */
    private final String componentKey;

    public UnsafeBundleServiceServiceResultHandler(final BundleServiceAccessorProvider bundleServiceAccessorProvider,
                                                   final String pluginKey, final String componentKey)
    {
        this.bundleServiceAccessorProvider = bundleServiceAccessorProvider;
        this.pluginKey = pluginKey;
        this.componentKey = componentKey;
    }

    public <TService, TServiceResult extends ServiceResult> void perform(final Action<TService, TServiceResult> action)
            throws AgileNotAvailableException, AgileServiceOutcomeException
    {
        // A new accessor is looked up on every call, by plug-in key and bean name. Errors in the
        // result and failures to reach the component follow the same rule as in
        // BundleServiceServiceResultHandler.
        ServiceResults.perform(bundleServiceAccessorProvider.createUnsafeServiceAccessor(pluginKey, componentKey), action);
    }
}
