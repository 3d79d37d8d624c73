package com.alnono.roadmap.common.extensions.features;

import com.alnono.roadmap.common.scheduling.common.SchedulingFeatureSettings;

/**
 * The features of the older generation that the host's dark feature flags switch.
 */
public interface FeatureExtension extends SchedulingFeatureSettings
{
    /**
     * Whether a Data Center product licence also licenses the plug-in.
     */
    boolean isDcBundlingEnabled();

    /**
     * Whether dependencies are created as issue links in the inverted direction.
     */
    boolean isInvertedDependencyCreationEnabled();

    /**
     * Whether a calculation's error tells details of the server.
     */
    boolean isErrorServerDetailsEnabled();
}
