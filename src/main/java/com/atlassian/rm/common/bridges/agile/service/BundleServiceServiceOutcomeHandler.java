package com.atlassian.rm.common.bridges.agile.service;

import com.atlassian.greenhopper.service.ServiceOutcome;
import com.atlassian.rm.common.bridges.agile.AgileNotAvailableException;
import com.atlassian.rm.common.bridges.agile.AgileServiceOutcomeException;
import com.atlassian.rm.common.bridges.api.plugins.access.BundleServiceAccessor;
import com.atlassian.rm.common.bridges.api.plugins.access.BundleServiceAccessorProvider;
import com.atlassian.rm.common.bridges.api.plugins.access.ServiceCallback;

/**
 * Handles service outcome logic for agile component accessed through bundle service accessor.
 */
public class BundleServiceServiceOutcomeHandler implements ServiceOutcomeHandler {

    private final BundleServiceAccessorProvider bundleServiceAccessorProvider;
    private final String serviceName;

    /**
     * @param bundleServiceAccessorProvider service accessor provider.
     * @param serviceName the name of the service used by bundle service accessor to access agile service.
     */
    public BundleServiceServiceOutcomeHandler(BundleServiceAccessorProvider bundleServiceAccessorProvider, String serviceName) {
        this.bundleServiceAccessorProvider = bundleServiceAccessorProvider;
        this.serviceName = serviceName;
    }

    /**
     * Delegates to {@link BundleServiceServiceOutcomeHandler#BundleServiceServiceOutcomeHandler(BundleServiceAccessorProvider, String)}
     * using clazz.getName() as the service name.
     */
    public BundleServiceServiceOutcomeHandler(BundleServiceAccessorProvider bundleServiceAccessorProvider, Class<?> clazz) {
       this(bundleServiceAccessorProvider, clazz.getName());
    }

    /**
     * Allows users of this handler to work with the OSGi service and {@link ServiceOutcome} without handling any of
     * the rules around service outcome handling and lifecycle management of the service itself.
     * Creates a bundle service accessor using the {@link BundleServiceAccessorProvider} registered in this class, and invokes
     * the {@link ServiceOutcomeHandlerAction}. This {@link ServiceOutcomeHandlerAction} will then be passed to a {@link ServiceCallback}
     * which will in turn pass the service resolved from within the context of the bundle service accessor.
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
    public <TService, TServiceOutcome, TServiceOutcomeValue, TRetVal> TRetVal forServiceAccessor(
            final ServiceOutcomeHandlerAction<TService, TServiceOutcome, TServiceOutcomeValue, TRetVal> action)
            throws AgileNotAvailableException, AgileServiceOutcomeException {
        try {
            // A new accessor is created on every call, so the service is resolved fresh each time.
            BundleServiceAccessor<TService> bundleServiceAccessor = bundleServiceAccessorProvider.createServiceAccessor(serviceName);
            return bundleServiceAccessor.perform(new ServiceCallback<TService, TRetVal>() {
                @Override
                public TRetVal perform(TService service) throws Exception {
                    // The action fetches the outcome and the handler does the error check, so
                    // actions never see an outcome with errors in getResult.
                    TServiceOutcome serviceOutcome = action.getServiceOutcome(service);
                    // The outcome type is generic for callers, but this cast assumes it is a
                    // ServiceOutcome; anything else fails here and ends up reported as Agile not
                    // available.
                    @SuppressWarnings("unchecked") ServiceOutcome<TServiceOutcomeValue> serviceOutcomeCasted =
                            (ServiceOutcome<TServiceOutcomeValue>) serviceOutcome;

                    // On errors, the action decides what happens, for example throwing or
                    // returning a fallback; getValue is then never read.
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
     * A null error object counts as no errors.
     */
    private boolean hasErrors(ServiceOutcome serviceOutcomeCasted) {
        return serviceOutcomeCasted.getErrors() != null && serviceOutcomeCasted.getErrors().hasErrors();
    }
}
