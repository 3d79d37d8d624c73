package com.atlassian.rm.common.env.features;

/**
 * A dark feature: its key and whether it is on when no flag says otherwise. The server host's default is
 * named the unicorn default, or the BTF (behind the firewall) default by older features; the cloud's the
 * vertigo default, or the on demand default. A feature gives one name of each pair, the other follows.
 */
public interface Feature
{
    String getKey();

    /**
     * A feature must override at least one method of each pair; otherwise the defaults call each
     * other until StackOverflowError.
     */
    default boolean getUnicornDefault()
    {
        return getBTFDefault();
    }

    default boolean getVertigoDefault()
    {
        return getOnDemandDefault();
    }

    default boolean getBTFDefault()
    {
        return getUnicornDefault();
    }

    default boolean getOnDemandDefault()
    {
        return getVertigoDefault();
    }

    default FeatureAccessMode getFeatureAccessMode()
    {
        return FeatureAccessMode.DEFAULT;
    }
}
