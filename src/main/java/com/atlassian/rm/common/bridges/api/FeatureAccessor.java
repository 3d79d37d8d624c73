package com.atlassian.rm.common.bridges.api;

/**
 * Tells whether a (dark) feature is enabled, by its key.
 */
public interface FeatureAccessor
{
    /**
     * Returns true only while the feature named by key is enabled.
     */
    boolean isEnabled(String key);
}
