/*
 * Exposes the issue types associated with a custom field as a Spring bean marked for all supported
 * versions, by asking the field itself.
 */
package com.atlassian.rm.common.bridges.jira.issue.fields;

import com.atlassian.jira.issue.fields.CustomField;
import com.atlassian.jira.issue.issuetype.IssueType;
import com.atlassian.rm.common.bridges.api.SupportedVersions;

import java.util.List;

import org.springframework.stereotype.Component;

@Component(CustomFieldHelperBridgeCloud.BEAN_NAME)
@SupportedVersions(all = true)
public class CustomFieldHelperBridgeCloud implements CustomFieldHelperBridge
{
    /**
     * Used as the Spring component name, so it must match the annotation above for lookups by
     * name.
     */
    public static final String BEAN_NAME = "com.atlassian.rm.common.bridges.jira.issue.fields.CustomFieldHelperBridgeCloud";

    @Override
    public List<IssueType> getAssociatedIssueTypes(CustomField customField)
    {
        return customField.getAssociatedIssueTypes();
    }
}
