/*
 * Binds the generic plugin-version-aware proxy to the plugin key com.pyxis.greenhopper.jira and to
 * Agile.MINIMUM_VERSION as the lowest accepted version, so a subclass only supplies its beans and
 * interface class. get() delegates to the parent and turns a PluginNotAvailableException into
 * AgileNotAvailableException, so callers get an Agile-specific failure type.
 */
package com.atlassian.rm.common.bridges.agile;

import com.atlassian.plugin.PluginAccessor;
import com.atlassian.rm.common.bridges.api.FeatureAccessor;
import com.atlassian.rm.common.bridges.api.plugins.PluginNotAvailableException;
import com.atlassian.rm.common.bridges.api.plugins.PluginVersionAwareSpringProxy;
import com.google.common.base.Optional;

import java.util.List;

/**
 *  Smarter decorator for a spring component, checking for the target plugin's availability and version
 */
public abstract class AgileVersionAwareSpringProxy<TSpringInterface> extends PluginVersionAwareSpringProxy<TSpringInterface> {
    protected AgileVersionAwareSpringProxy(final PluginAccessor pluginAccessor,
                                 List<TSpringInterface> beans,
                                 Class<TSpringInterface> clazz,
                                 FeatureAccessor featureAccessor) {
        // featureAccessor must not be null, because Guava's Optional.of rejects null; use the
        // three-argument constructor when there is no feature accessor.
        super("com.pyxis.greenhopper.jira", Optional.of(Agile.MINIMUM_VERSION), pluginAccessor, beans, clazz, Optional.of(featureAccessor));
    }

    protected AgileVersionAwareSpringProxy(final PluginAccessor pluginAccessor,
                                        List<TSpringInterface> beans,
                                        Class<TSpringInterface> clazz) {
        super("com.pyxis.greenhopper.jira", Optional.of(Agile.MINIMUM_VERSION), pluginAccessor, beans, clazz);
    }

    @Override
    public TSpringInterface get() throws AgileNotAvailableException {
        try {
            return super.get();
        } catch (PluginNotAvailableException e) {
            // The parent's exception is kept as the cause, so the reason Agile could not be used
            // is not lost.
            throw new AgileNotAvailableException(e);
        }
    }

}
