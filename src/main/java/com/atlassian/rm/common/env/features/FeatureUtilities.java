/*
 * Static helper that searches several feature lists for a key, in list order, and returns the
 * first match or absent.
 */
package com.atlassian.rm.common.env.features;

import com.google.common.base.Optional;

import java.util.List;

public final class FeatureUtilities
{
    private FeatureUtilities()
    {
    }

    /**
     * The first feature of the lists, in order, with exactly this key.
     */
    @SafeVarargs
    public static Optional<Feature> getFeatureForKey(final String key, final List<? extends Feature>... featureLists)
    {
        for (final List<? extends Feature> features : featureLists)
        {
            for (final Feature feature : features)
            {
                // Compares keys with equals, so the match is exact and case-sensitive, and a null
                // key argument matches nothing.
                if (feature.getKey().equals(key))
                {
                    return Optional.of(feature);
                }
            }
        }
        // Also reached when no lists are given or all of them are empty.
        return Optional.absent();
    }
}
