/*
 * Returns a custom field's linked issue types below 7.0, where CustomField yields GenericValue
 * rows. Each row's id is resolved to an IssueType through ConstantsManager. The result is a lazy
 * Guava view over the original rows, not a separate list.
 */
package com.atlassian.jpo.jira.api.issue.fields;

import com.atlassian.jira.config.ConstantsManager;
import com.atlassian.jira.issue.fields.CustomField;
import com.atlassian.jira.issue.issuetype.IssueType;
import com.atlassian.rm.common.bridges.api.SupportedVersions;
import com.google.common.base.Function;
import com.google.common.collect.Lists;

import java.util.List;

import org.ofbiz.core.entity.GenericValue;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * This bridge provides compatibility functions for <code>CustomFieldHelper.java</code>
 * on JIRA versions before 7.0
 */
@SuppressWarnings("deprecation")
@Component
@SupportedVersions(maxExclusive = "7.0")
public class CustomFieldHelperBridgeLegacyImpl implements CustomFieldHelperBridge
{

  private final ConstantsManager constantsManager;

  @Autowired
  public CustomFieldHelperBridgeLegacyImpl(ConstantsManager constantsManager)
  {
    this.constantsManager = constantsManager;
  }

  @Override
  public List<IssueType> getAssociatedIssueTypes(CustomField customField)
  {
    List<GenericValue> genericValues = customField.getAssociatedIssueTypes();
    // careful, this might be null!
    if(genericValues == null)
    {
      return null;
    }
    return issueTypesFromGenericValues(genericValues);
  }

  private List<IssueType> issueTypesFromGenericValues(List<GenericValue> genericValues)
  {
    // Lists.transform copies nothing. The function runs on each element access, so every get
    // repeats the ConstantsManager lookup, and the view follows any change to the backing list.
    return Lists.transform(genericValues, new Function<GenericValue, IssueType>()
    {
        @Override
        public IssueType apply(GenericValue genericValue)
        {
          return issueTypeFromGenericValue(genericValue);
        }
    });

  }

  private IssueType issueTypeFromGenericValue(GenericValue genericValue)
  {
    // A null row maps to a null IssueType instead of failing on getString.
    if (genericValue == null)
    {
      return null;
    }
    // The row's id column, read as a string, is the key ConstantsManager uses to find the
    // IssueType.
    String issueTypeId = genericValue.getString("id");
    return constantsManager.getIssueTypeObject(issueTypeId);
  }
}
