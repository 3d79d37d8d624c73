/*
 * Looks up an exported agile service by class name, runs the action's call on it, and turns the
 * returned ServiceOutcome into the caller's value. A clean outcome goes through getResult; one
 * with errors goes through handleErrors. A JiraServiceOutcomeException raised anywhere in this
 * path is reported as AgileServiceOutcomeException; any other exception becomes
 * AgileNotAvailableException.
 */
package com.atlassian.rm.common.bridges.agile.service;

import com.atlassian.jira.bc.ServiceOutcome;
import com.atlassian.rm.common.bridges.agile.AgileNotAvailableException;
import com.atlassian.rm.common.bridges.agile.AgileServiceOutcomeException;
import com.atlassian.rm.common.bridges.api.plugins.access.BundleServiceAccessor;
import com.atlassian.rm.common.bridges.api.plugins.access.BundleServiceAccessorProvider;
import com.atlassian.rm.common.bridges.api.plugins.access.ServiceCallback;
import com.atlassian.rm.common.bridges.api.plugins.service.JiraServiceOutcomeException;
import com.atlassian.rm.common.bridges.api.plugins.service.JiraServiceOutcomeHandlerAction;

/**
 * Runs a call on a service the agile add-on exports under a class name, where the service answers with the host's
 * ServiceOutcome: errors go to the action's handleErrors (which by default throws), and end up as
 * {@link AgileServiceOutcomeException}; any failure to reach the service is {@link AgileNotAvailableException}.
 */
public class BundleServiceJiraServiceOutcomeHandler
{
    private final BundleServiceAccessorProvider bundleServiceAccessorProvider;
    private final String serviceName;

    public BundleServiceJiraServiceOutcomeHandler(final BundleServiceAccessorProvider bundleServiceAccessorProvider,
                                                  final String serviceName)
    {
        this.bundleServiceAccessorProvider = bundleServiceAccessorProvider;
        this.serviceName = serviceName;
    }

    public <TService, TServiceOutcomeValue, TRetVal> TRetVal forServiceAccessor(
            final JiraServiceOutcomeHandlerAction<TService, TServiceOutcomeValue, TRetVal> action)
            throws AgileNotAvailableException, AgileServiceOutcomeException
    {
        try
        {
            // The accessor is created inside the try, so a failure to look the service up is also
            // reported as AgileNotAvailableException.
            final BundleServiceAccessor<TService> bundleServiceAccessor =
                    bundleServiceAccessorProvider.createServiceAccessor(serviceName);
            return bundleServiceAccessor.perform(new ServiceCallback<TService, TRetVal>()
            {
                @Override
                public TRetVal perform(final TService service)
                {
                    final ServiceOutcome<TServiceOutcomeValue> serviceOutcome = action.getServiceOutcome(service);
                    // A null error collection counts as success, so the returned value goes
                    // straight to getResult.
                    if (serviceOutcome.getErrorCollection() != null && serviceOutcome.getErrorCollection().hasAnyErrors())
                    {
                        // Whatever handleErrors returns becomes this method's result. The caller
                        // sees AgileServiceOutcomeException only when handleErrors throws
                        // JiraServiceOutcomeException.
                        return action.handleErrors(serviceOutcome);
                    }
                    return action.getResult(serviceOutcome.getReturnedValue());
                }
            });
        }
        catch (JiraServiceOutcomeException e)
        {
            // Only the message carries over; the original exception is not attached to the new
            // one.
            throw new AgileServiceOutcomeException(e.getMessage());
        }
        catch (Exception e)
        {
            throw new AgileNotAvailableException(e);
        }
    }
}
