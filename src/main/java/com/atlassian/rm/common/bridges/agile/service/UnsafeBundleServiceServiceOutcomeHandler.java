package com.atlassian.rm.common.bridges.agile.service;

import com.atlassian.greenhopper.service.ServiceOutcome;
import com.atlassian.rm.common.bridges.agile.AgileNotAvailableException;
import com.atlassian.rm.common.bridges.agile.AgileServiceOutcomeException;
import com.atlassian.rm.common.bridges.api.plugins.access.BundleServiceAccessor;
import com.atlassian.rm.common.bridges.api.plugins.access.BundleServiceAccessorProvider;
import com.atlassian.rm.common.bridges.api.plugins.access.ServiceCallback;

/**
 * Handles service outcome logic for agile component accessed through unsafe bundle service accessor.
 *
 */
public class UnsafeBundleServiceServiceOutcomeHandler implements ServiceOutcomeHandler {

    private final BundleServiceAccessorProvider bundleServiceAccessorProvider;
    private final String pluginKey;
    private final String componentKey;

    public UnsafeBundleServiceServiceOutcomeHandler(BundleServiceAccessorProvider bundleServiceAccessorProvider,
                                                    String pluginKey, String componentKey) {
        this.bundleServiceAccessorProvider = bundleServiceAccessorProvider;
        this.pluginKey = pluginKey;
        this.componentKey = componentKey;
    }

    /**
     * Allows users of this handler to work with the OSGi service and {@link ServiceOutcome} without handling any of
     * the rules around service outcome handling and lifecycle management of the service itself.
     * Creates an unsafe bundle service accessor using the {@link BundleServiceAccessorProvider} registered in this class, and invokes
     * the {@link ServiceOutcomeHandlerAction}. This {@link ServiceOutcomeHandlerAction} will then be passed to a {@link ServiceCallback}
     * which will in turn pass the service resolved from within the context of the unsafe bundle service accessor.
     * This will allow the  {@link ServiceOutcomeHandlerAction} to do what it needs to do with the service without having
     * to care about the service outcome of the agile service call.
     *
     * @param action {@link ServiceOutcomeHandlerAction} to perform.
     * @param <TService> type of the OSGi service used to perform agile service actions.
     * @param <TServiceOutcome> type of the ServiceOutcome the service returned.
     * @param <TServiceOutcomeValue> type of the ServiceOutcome payload.
     * @param <TRetVal> return value of the {@link ServiceOutcomeHandlerAction} this method will return.
     * @return the return value of the {@link ServiceOutcomeHandlerAction}
     * @throws AgileNotAvailableException if an exception was caught while invoking the {@link ServiceCallback}
     * @throws AgileServiceOutcomeException if the service call resulted in an error ServiceOutcome.
     */
    @Override
    public <TService, TServiceOutcome, TServiceOutcomeValue, TRetVal>
    TRetVal forServiceAccessor(final ServiceOutcomeHandlerAction<TService, TServiceOutcome, TServiceOutcomeValue, TRetVal> action)
             throws AgileServiceOutcomeException, AgileNotAvailableException {

        try {
            // The component is found by plugin key and component key instead of by service name as
            // in the non-unsafe handler.
            BundleServiceAccessor<TService> bundleServiceAccessor =
                    bundleServiceAccessorProvider.createUnsafeServiceAccessor(pluginKey, componentKey);
            return bundleServiceAccessor.perform(new ServiceCallback<TService, TRetVal>() {
                @Override
                public TRetVal perform(TService service) throws Exception {
                    // The handler, not the action, checks the outcome for errors, so getResult
                    // only ever receives a value from an outcome without errors.
                    TServiceOutcome serviceOutcome = action.getServiceOutcome(service);
                    // Assumes the action's outcome type is a ServiceOutcome; if not, the cast
                    // fails and is reported as Agile not available.
                    @SuppressWarnings("unchecked") ServiceOutcome<TServiceOutcomeValue> serviceOutcomeCasted =
                            (ServiceOutcome<TServiceOutcomeValue>) serviceOutcome;

                    // On errors, handleErrors decides the result and the value is not read.
                    if (hasErrors(serviceOutcomeCasted)) {
                        return action.handleErrors(serviceOutcome);
                    }

                    TServiceOutcomeValue serviceOutcomeValue = serviceOutcomeCasted.getValue();
                    return action.getResult(serviceOutcomeValue);
                }
            });
        } catch (AgileServiceOutcomeException e) { //just making sure we handle this ex properly.
            throw e;
        } catch (Exception e) {
            throw new AgileNotAvailableException(e);
        }
    }

    /**
     * Treats a null error object as no errors.
     */
    private boolean hasErrors(ServiceOutcome serviceOutcomeCasted) {
        return serviceOutcomeCasted.getErrors() != null && serviceOutcomeCasted.getErrors().hasErrors();
    }
}
