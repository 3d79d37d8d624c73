package com.atlassian.rm.common.plugin.views.common.data.features;

/**
 * Tells the pages which features are on: each public getter marked with {@link Feature} that answers a boolean.
 */
public interface FeatureAccessor
{
}
