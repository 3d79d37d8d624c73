package com.alnono.roadmap.jira.common.components.extension.features;

/**
 * A feature of the older generation, switched by the host's dark feature flag of its key: whether a flag of the key
 * and ".disabled" turns it off, its defaults in a host behind the firewall and on demand, and whether a system
 * property of its key decides in development mode.
 */
public interface Feature
{
    String getKey();

    boolean isInvertable();

    /**
     * The two defaults are independent, so a feature can default on in one kind of host and off in
     * the other.
     */
    boolean getBTFDefault();

    boolean getOnDemandDefault();

    boolean isAllowDevModeHack();
}
