package com.atlassian.rm.common.testutils.wired.features;

import com.atlassian.rm.common.testutils.wired.FeatureDefinition;

/**
 * The feature that according to issue loading strategy uses DB
 */
public class DatabaseOnlyFeatureDefinition implements FeatureDefinition {
  @Override
  public String getFeatureKey() {
    return "com.atlassian.rm.portfolio.vertigo.issueloading.Database";
  }

  @Override
  public boolean isEnabled() {
    // Enabled, so the feature keyed at this flag reads as switched on for the test.
    return true;
  }
}
