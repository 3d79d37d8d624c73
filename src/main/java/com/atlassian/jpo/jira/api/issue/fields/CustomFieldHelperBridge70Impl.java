/*
 * Returns the issue types linked to a custom field on 7.0 and later. Here CustomField already
 * yields IssueType objects, so its list is returned directly, with no lookup or null handling.
 */
package com.atlassian.jpo.jira.api.issue.fields;

import com.atlassian.jira.issue.fields.CustomField;
import com.atlassian.jira.issue.issuetype.IssueType;
import com.atlassian.rm.common.bridges.api.SupportedVersions;

import java.util.List;

import org.springframework.stereotype.Component;

/**
 * This bridge provides compatibility functions for <code>CustomFieldHelper.java</code>
 * on JIRA 7.0+
 */
@SuppressWarnings("deprecation")
@Component
@SupportedVersions(minInclusive = "7.0")
public class CustomFieldHelperBridge70Impl implements CustomFieldHelperBridge
{
  @Override
  public List<IssueType> getAssociatedIssueTypes(CustomField customField)
  {
    return customField.getAssociatedIssueTypes();
  }
}
