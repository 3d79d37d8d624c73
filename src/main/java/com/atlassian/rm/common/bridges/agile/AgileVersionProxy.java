package com.atlassian.rm.common.bridges.agile;

import com.atlassian.rm.common.bridges.api.plugins.PluginVersionProxy;

/**
 * Redeclares get() so callers of this interface see the Agile-specific checked exception instead
 * of the generic plugin one.
 */
public interface AgileVersionProxy<TSpringInterface> extends PluginVersionProxy<TSpringInterface> {

    /**
     * Non-generic "get+method-throws-clause"
     * @throws AgileNotAvailableException if Agile is unavailable
     * @return TSpringInterface
     */
    TSpringInterface get() throws AgileNotAvailableException;
}
