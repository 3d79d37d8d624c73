package com.atlassian.rm.common.testutils.wired.features;

import com.atlassian.rm.common.testutils.wired.FeatureDefinition;

/**
 * The feature that according to issue loading strategy uses Lucene
 */
public class LuceneOnlyFeatureDefinition implements FeatureDefinition {
  @Override
  public String getFeatureKey() {
    return "com.atlassian.rm.portfolio.vertigo.issueloading.Database";
  }

  @Override
  public boolean isEnabled() {
    return false;
  }
}
