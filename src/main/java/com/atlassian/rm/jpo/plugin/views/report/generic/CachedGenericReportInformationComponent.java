/*
 * Stores a shared report's title in a request-scoped cache, so later code in the same request can
 * read it back through get; load must run first, else get returns absent.
 */
package com.atlassian.rm.jpo.plugin.views.report.generic;

import com.atlassian.rm.common.env.cache.EnvironmentCacheFactory;
import com.atlassian.rm.common.env.cache.EnvironmentRequestCache;
import com.atlassian.rm.jpo.core.report.generic.GenericReport;
import com.google.common.base.Optional;
import com.google.common.base.Supplier;
import com.google.common.base.Suppliers;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * Keeps the title of the shared report a page loaded for the rest of the request; the page shows no more of it.
 */
@Component("com.atlassian.rm.jpo.plugin.views.report.generic.CachedGenericReportInformationComponent")
public class CachedGenericReportInformationComponent
{
    private final Supplier<EnvironmentRequestCache<CachedGenericReportInformation>> cache;

    @Autowired
    public CachedGenericReportInformationComponent(final EnvironmentCacheFactory environmentCacheFactory)
    {
        // Suppliers.memoize defers creating the request cache until its first use and then hands
        // back the same cache on every call, so store and get reach one cache.
        this.cache = Suppliers.memoize(() -> environmentCacheFactory.<CachedGenericReportInformation>createRequestCache(
                CachedGenericReportInformation.class.getName()));
    }

    /**
     * Only the title is kept; showToolbar and report are not read.
     */
    public void load(final String title, final boolean showToolbar, final GenericReport report)
    {
        cache.get().store(new CachedGenericReportInformation(title));
    }

    public Optional<CachedGenericReportInformation> get()
    {
        return cache.get().get();
    }
}
