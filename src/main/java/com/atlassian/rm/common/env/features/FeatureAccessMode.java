package com.atlassian.rm.common.env.features;

/**
 * How a feature's state is found: DEFAULT, by its flags on the host, else by its default.
 */
public enum FeatureAccessMode
{
    /**
     * The mode every Feature returns unless it overrides getFeatureAccessMode.
     */
    DEFAULT
}
