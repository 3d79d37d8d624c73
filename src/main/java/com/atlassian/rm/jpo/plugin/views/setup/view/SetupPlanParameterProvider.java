/*
 * Reads the set-up page's plan id from the request through the shared ParameterProvider and parses
 * it as a long. A missing value and a malformed value each become a RequestParameterException.
 */
package com.atlassian.rm.jpo.plugin.views.setup.view;

import com.atlassian.rm.jpo.plugin.views.common.data.ParameterProvider;
import com.atlassian.rm.jpo.plugin.views.common.data.RequestParameterException;
import com.google.common.base.Optional;

import javax.servlet.http.HttpServletRequest;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * The plan the set-up page sets up, by its id.
 */
@Component("com.atlassian.rm.jpo.plugin.views.setup.view.SetupPlanParameterProvider")
class SetupPlanParameterProvider
{
    private final ParameterProvider parameterProvider;

    @Autowired
    SetupPlanParameterProvider(final ParameterProvider parameterProvider)
    {
        this.parameterProvider = parameterProvider;
    }

    long getPlanIdParameter(final HttpServletRequest request) throws RequestParameterException
    {
        final Optional<String> planId = parameterProvider.getPlanIdHttpParameter(request);
        if (!planId.isPresent())
        {
            throw new RequestParameterException("The request names no plan");
        }
        try
        {
            // Long.parseLong accepts an optional sign, so "-5" gives -5; "12a", or a number beyond
            // the long range, fails and is reported with its raw text.
            return Long.parseLong(planId.get());
        }
        catch (final NumberFormatException e)
        {
            throw new RequestParameterException("No plan id: " + planId.get());
        }
    }
}
