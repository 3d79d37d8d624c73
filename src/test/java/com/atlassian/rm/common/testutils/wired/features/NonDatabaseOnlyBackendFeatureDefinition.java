/*
 * Supplies a fixed feature definition for the JQL database-only search key, which always reports
 * itself as disabled.
 */
package com.atlassian.rm.common.testutils.wired.features;

import com.atlassian.rm.common.testutils.wired.FeatureDefinition;

@Deprecated
public class NonDatabaseOnlyBackendFeatureDefinition implements FeatureDefinition {
  @Override
  public String getFeatureKey() {
    return "jira.issue.search.jql.databaseonly.enabled";
  }

  @Override
  public boolean isEnabled() {
    return false;
  }
}
