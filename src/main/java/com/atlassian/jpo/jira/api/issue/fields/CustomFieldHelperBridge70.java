/*
 * For Jira 7.0 and later the custom field already returns IssueType objects, so the list, null
 * included, is passed straight through with no conversion.
 */
package com.atlassian.jpo.jira.api.issue.fields;

import com.atlassian.jira.issue.fields.CustomField;
import com.atlassian.jira.issue.issuetype.IssueType;
import com.atlassian.rm.common.bridges.api.SupportedVersions;

import java.util.List;

import org.springframework.stereotype.Component;

@Component
@SupportedVersions(minInclusive = "7.0")
public class CustomFieldHelperBridge70 implements CustomFieldHelperBridge {
    @Override
    public List<IssueType> getAssociatedIssueTypes(final CustomField customField) {
        return customField.getAssociatedIssueTypes();
    }

}
