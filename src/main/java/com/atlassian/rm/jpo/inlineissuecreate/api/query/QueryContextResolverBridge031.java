/*
 * Analyzes a query by handing it to a ContextResolver service, fetched through a bundle service
 * accessor by interface name, and copying the service's result into a DefaultQueryContextResult.
 * Each analyzeQuery call builds a new accessor and runs the resolver inside a callback, which also
 * does the conversion. Any exception that perform throws is logged as a warning and replaced by an
 * empty result for the same query.
 */
package com.atlassian.rm.jpo.inlineissuecreate.api.query;

import com.atlassian.jira.plugins.issue.create.context.api.ContextResolver;
import com.atlassian.rm.common.bridges.api.SupportedVersions;
import com.atlassian.rm.common.bridges.api.plugins.access.BundleServiceAccessor;
import com.atlassian.rm.common.bridges.api.plugins.access.BundleServiceAccessorProvider;
import com.atlassian.rm.common.bridges.api.plugins.access.ServiceCallback;
import com.atlassian.pocketknife.api.logging.Log;
import com.atlassian.query.Query;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * Registered under its fully qualified class name, and marked by SupportedVersions for versions
 * below 1.1.0.
 */
@Component(value = "com.atlassian.rm.jpo.inlineissuecreate.api.query.QueryContextResolverBridge031")
@SupportedVersions(maxExclusive = "1.1.0")
public class QueryContextResolverBridge031 implements QueryContextResolverBridge
{
    private final BundleServiceAccessorProvider bundleServiceAccessorProvider;

    private static final Log LOGGER = Log.with(QueryContextResolverBridge031.class);

    @Autowired
    public QueryContextResolverBridge031(BundleServiceAccessorProvider bundleServiceAccessorProvider)
    {
        this.bundleServiceAccessorProvider = bundleServiceAccessorProvider;
    }

    public QueryContextResult analyzeQuery(final Query query)
    {
        // The accessor is created outside the try, so an exception from this lookup is not caught
        // here.
        BundleServiceAccessor<ContextResolver> serviceAccessor = bundleServiceAccessorProvider.createServiceAccessor("com.atlassian.jira.plugins.issue.create.context.api.ContextResolver");

        try
        {
            // The callback's value is passed through unchanged.
            return serviceAccessor.perform(new ServiceCallback<ContextResolver, QueryContextResult>()
            {
                public QueryContextResult perform(ContextResolver contextResolver) throws Exception
                {
                    // The conversion runs inside the callback, so a failed cast also ends in the
                    // catch block below.
                    return toQueryContextResult(contextResolver.analyzeQuery(query));
                }
            });
        }
        catch (Exception e)
        {
            LOGGER.warn("Exception when analyzing query");
            LOGGER.exception(e, Log.LogLevel.WARN);
            // Callers get an empty result for the original query instead of an exception.
            return DefaultQueryContextResult.emptyResult(query);
        }
    }

    private QueryContextResult toQueryContextResult(Object queryContextResultObject)
    {
        // The resolver's result is received as Object and cast to
        // ContextResolver.QueryContextResult; a different type throws ClassCastException.
        ContextResolver.QueryContextResult queryContextResult = (ContextResolver.QueryContextResult)queryContextResultObject;

        return new DefaultQueryContextResult(queryContextResult.getQuery(), queryContextResult.getWellDefinedRatio(), queryContextResult.getResolvedRadio(),
                queryContextResult.getWellDefinedParams(), queryContextResult.getResolvedParams(), queryContextResult.getNotResolved());
    }
}
