package com.atlassian.rm.common.env.features;

import com.atlassian.jira.config.FeatureManager;
import com.atlassian.jira.config.properties.JiraProperties;

/**
 * Whether a feature is on: its inverted flag (key + ".disabled") set on the host turns it off, its flag turns
 * it on, else its default for the host (vertigo on a host in vertigo mode, unicorn on any other).
 */
public class JiraFeatureTester
{
    static final String INVERTED_POSTFIX = ".disabled";

    private final FeatureManager featureManager;
    private final JiraProperties properties;

    public JiraFeatureTester(final FeatureManager featureManager, final JiraProperties properties)
    {
        this.featureManager = featureManager;
        this.properties = properties;
    }

    /**
     * Without the host's properties the host counts as a server host.
     */
    public JiraFeatureTester(final FeatureManager featureManager)
    {
        this(featureManager, null);
    }

    public boolean test(final Feature feature)
    {
        // Checked first, so the inverted flag wins when both flags are set.
        if (featureManager.isEnabled(feature.getKey() + INVERTED_POSTFIX))
        {
            return false;
        }
        if (featureManager.isEnabled(feature.getKey()))
        {
            return true;
        }
        // Example: PERSON_AVAILABILITY with neither flag set is off, as both its defaults are
        // false; with only its own flag it is on.
        return properties != null && properties.isVertigoMode() ? feature.getVertigoDefault() : feature.getUnicornDefault();
    }
}
