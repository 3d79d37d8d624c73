/*
 * Adapts a custom field's associated issue types for Jira below 7.0, where the field hands back a
 * raw list of entity records rather than issue type objects. Each non-null record's "id" string is
 * looked up through the constants manager to get an IssueType, keeping the list order. A null list
 * from the field is passed through as null, while null entries inside the list are dropped.
 */
package com.atlassian.jpo.jira.api.issue.fields;

import com.atlassian.jira.config.ConstantsManager;
import com.atlassian.jira.issue.fields.CustomField;
import com.atlassian.jira.issue.issuetype.IssueType;
import com.atlassian.rm.common.bridges.api.SupportedVersions;
import com.google.common.collect.Lists;

import java.util.List;

import org.ofbiz.core.entity.GenericValue;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * Implementation of the customfield helper service for JIRA versions before 7.0.
 */
@Component
@SupportedVersions(maxExclusive = "7.0")
public class CustomFieldHelperBridge61 implements CustomFieldHelperBridge {
    /**
     * Turns issue type id strings into IssueType objects; set once through constructor injection
     * and shared by every call.
     */
    private final ConstantsManager constantsManager;

    @Autowired
    public CustomFieldHelperBridge61(ConstantsManager constantsManager) {
        this.constantsManager = constantsManager;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public List<IssueType> getAssociatedIssueTypes(CustomField customField) {
        // The warning suppression covers only this assignment, where the untyped list returned by
        // the field is taken as a list of entity records.
        @SuppressWarnings({"unchecked", "deprecation"})
        List<GenericValue> genericValues = customField.getAssociatedIssueTypes();
        // A null list is returned as null rather than as an empty list, so callers of this bridge
        // must handle both cases.
        if (genericValues == null) {
            return null;
        } else {
            return issueTypesFromGenericValues(genericValues);
        }
    }

    /**
     * @param genericValues Issue types to convert
     * @return the converted {@link List} of {@link IssueType}s
     */
    private List<IssueType> issueTypesFromGenericValues(final List<GenericValue> genericValues) {
        final List<IssueType> issueTypes = Lists.newArrayList();

        // Null entries are skipped, so the result can be shorter than the input: [A, null, B]
        // yields two issue types, still in the order A, B.
        for (GenericValue genericValue : genericValues) {
            if (genericValue != null) {
                issueTypes.add(issueTypeFromGenericValue(genericValue));
            }
        }

        return issueTypes;
    }

    /**
     * @param genericValue Issue type to convert
     * @return the converted {@link IssueType}
     */
    private IssueType issueTypeFromGenericValue(final GenericValue genericValue) {
        String issueTypeId = genericValue.getString("id");
        // Whatever the constants manager returns for the id is added to the list as is, without
        // further checks.
        return constantsManager.getIssueTypeObject(issueTypeId);
    }
}
