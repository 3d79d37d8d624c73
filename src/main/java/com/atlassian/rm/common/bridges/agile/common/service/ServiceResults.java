/*
 * Runs an action on a service through a bundle service accessor and classifies the outcome. A
 * result that reports errors becomes AgileServiceOutcomeException; every other exception raised
 * during the call becomes AgileNotAvailableException.
 */
package com.atlassian.rm.common.bridges.agile.common.service;

import com.atlassian.greenhopper.service.ServiceResult;
import com.atlassian.rm.common.bridges.agile.AgileNotAvailableException;
import com.atlassian.rm.common.bridges.agile.AgileServiceOutcomeException;
import com.atlassian.rm.common.bridges.agile.service.AgileServiceOutcomeExceptionFactory;
import com.atlassian.rm.common.bridges.api.plugins.access.BundleServiceAccessor;
import com.atlassian.rm.common.bridges.api.plugins.access.ServiceCallback;

/**
 * The rule both result handlers follow.
 */
final class ServiceResults
{
    private ServiceResults()
    {
    }

    static <TService, TServiceResult extends ServiceResult> void perform(
            final BundleServiceAccessor<TService> bundleServiceAccessor,
            final BundleServiceServiceResultHandler.Action<TService, TServiceResult> action)
            throws AgileNotAvailableException, AgileServiceOutcomeException
    {
        try
        {
            bundleServiceAccessor.perform(new ServiceCallback<TService, Void>()
            {
                @Override
                public Void perform(final TService service) throws Exception
                {
                    final ServiceResult serviceResult = action.getServiceResult(service);
                    // The null check comes first, so a result with no error collection counts as
                    // success. Only a non-null collection that reports errors fails the call.
                    if (serviceResult.getErrors() != null && serviceResult.getErrors().hasErrors())
                    {
                        throw AgileServiceOutcomeExceptionFactory.createException(serviceResult.getErrors());
                    }
                    return null;
                }
            });
        }
        catch (AgileServiceOutcomeException e)
        {
            // This catch is placed ahead of the generic one so that errors reported by the service
            // are rethrown as they are, rather than being reported as the add-on being
            // unavailable.
            throw e;
        }
        catch (Exception e)
        {
            // Everything else ends up here and is built from the caught exception. That includes
            // exceptions thrown by the action itself and anything the accessor throws.
            throw new AgileNotAvailableException(e);
        }
    }
}
