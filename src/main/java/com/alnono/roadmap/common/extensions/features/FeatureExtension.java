package com.alnono.roadmap.common.extensions.features;

/**
 * The features of the older generation that the host's dark feature flags switch.
 */
public interface FeatureExtension
{
    /**
     * Whether a Data Center product licence also licenses the plug-in.
     */
    boolean isDcBundlingEnabled();

    /**
     * Whether dependencies are created as issue links in the inverted direction.
     */
    boolean isInvertedDependencyCreationEnabled();
}
