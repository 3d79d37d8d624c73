/*
 * Supplies a fixed feature definition whose key is the plan timezone flag, and which always
 * reports itself as enabled.
 */
package com.atlassian.rm.common.testutils.wired.features;

import com.atlassian.rm.common.testutils.wired.FeatureDefinition;

public class PlanTimezoneEnabledFeatureDefinition implements FeatureDefinition {

  @Override
  public String getFeatureKey() {
    return "com.atlassian.portfolio.planTimezone";
  }

  @Override
  public boolean isEnabled() {
    return true;
  }
}
