/*
 * Adapts the parent helper to Jira's custom field type contract, using the parent issue's
 * attributes as both the transport and the single value type. Conversions between key strings and
 * issues, form validation, storing on create or update, reading the value and the changelog entry
 * all delegate to the helper, wrapping nullable inputs in Optional and unwrapping results with
 * orNull. No default value is kept and remove reports no affected issues. The other public methods
 * expose helper lookups and plain issue accessors, several overloaded to take either a key or an
 * issue.
 */
package com.atlassian.rm.jpo.customfields.parent;

import static com.google.common.base.Optional.fromNullable;
import static com.google.common.base.Optional.of;

import com.atlassian.jira.issue.Issue;
import com.atlassian.jira.issue.customfields.impl.AbstractCustomFieldType;
import com.atlassian.jira.issue.customfields.impl.FieldValidationException;
import com.atlassian.jira.issue.customfields.view.CustomFieldParams;
import com.atlassian.jira.issue.fields.CustomField;
import com.atlassian.jira.issue.fields.config.FieldConfig;
import com.atlassian.jira.util.ErrorCollection;
import com.atlassian.rm.jpo.env.issues.SimpleIssueAttributes;
import com.google.common.collect.Sets;

import java.util.Set;

import javax.annotation.Nullable;

/**
 * The parent custom field.
 */
public class ParentCustomFieldType extends AbstractCustomFieldType<SimpleIssueAttributes, SimpleIssueAttributes>
{
    private final ParentCustomFieldHelper helper;

    public ParentCustomFieldType(ParentCustomFieldHelper helper)
    {
        this.helper = helper;
    }

    @Override
    public String getStringFromSingularObject(@Nullable SimpleIssueAttributes issue)
    {
        // A null issue is wrapped as absent and becomes an empty string.
        return helper.getKeyFromIssue(fromNullable(issue));
    }

    @Nullable
    @Override
    public SimpleIssueAttributes getSingularObjectFromString(final @Nullable String issueKey)
            throws FieldValidationException
    {
        // A null key is passed on as absent, and an absent result comes back as null.
        return helper.getIssueByKeyWithValidation(fromNullable(issueKey)).orNull();
    }

    public Set<Long> remove(CustomField field)
    {
        // Returns a fresh empty set on each call, so no issue ids are reported as affected when
        // the field is removed.
        return Sets.newHashSet();
    }

    public void validateFromParams(
            CustomFieldParams formParameters,
            ErrorCollection errorCollectionToAddTo,
            FieldConfig configuration)
    {
        // Errors are added to the given collection; a blank key adds none.
        helper.validateForm(formParameters, errorCollectionToAddTo);
    }

    @Override
    public void createValue(CustomField field, Issue child, SimpleIssueAttributes parent)
    {
        // Optional.of means parent must not be null on create, whereas updateValue accepts null
        // and passes it on as an absent parent.
        helper.setIssueParent(child, of(parent));
    }

    @Override
    public void updateValue(CustomField field, Issue child, @Nullable SimpleIssueAttributes parent)
    {
        helper.setIssueParent(child, fromNullable(parent));
    }

    @Nullable
    @Override
    public SimpleIssueAttributes getValueFromCustomFieldParams(CustomFieldParams formParameters)
            throws FieldValidationException
    {
        // The validating lookup can throw FieldValidationException; an absent issue is returned as
        // null.
        return helper.getIssue(formParameters).orNull();
    }

    @Nullable
    public Object getStringValueFromCustomFieldParams(CustomFieldParams formParameters)
    {
        // Returns the raw submitted key without looking the issue up, so an unknown key still
        // comes back unchanged.
        return helper.getIssueKey(formParameters).orNull();
    }

    @Nullable
    @Override
    public SimpleIssueAttributes getValueFromIssue(CustomField field, Issue child)
    {
        // The value is read through the viewability filter, so a parent this child may not view,
        // or any lookup failure, reads as null.
        return helper.getIssueParentIfViewable(child).orNull();
    }

    @Nullable
    @Override
    public SimpleIssueAttributes getDefaultValue(FieldConfig fieldConfiguration)
    {
        // There is no default parent, and setDefaultValue below stores nothing.
        return null;
    }

    @Override
    public void setDefaultValue(FieldConfig fieldConfig, SimpleIssueAttributes parent)
    {
    }

    @Nullable
    @Override
    public String getChangelogValue(CustomField field, @Nullable SimpleIssueAttributes parent)
    {
        // Null parent gives a null changelog value; otherwise the parent's id as text.
        return helper.getChangelogValue(fromNullable(parent)).orNull();
    }

    @Nullable
    public SimpleIssueAttributes getParentIfConsistentWithHierarchy(final Issue issue)
    {
        // Null when no parent exists, it does not fit the hierarchy, or the check failed.
        return helper.getParentIfConsistentWithHierarchy(issue).orNull();
    }

    public boolean isParentEditable(final Issue issue)
    {
        return helper.isParentEditable(issue);
    }

    public String getParentNotEditableErrorMessage(final Issue issue)
    {
        return helper.getParentNotEditableErrorMessage(issue);
    }

    public String getIssueKey(final String issueKey)
    {
        return issueKey;
    }

    public String getEpicLink(final Issue issue)
    {
        return helper.getEpicLink(issue);
    }

    /**
     * Reads the key directly from the attributes, with no lookup, unlike the string overloads that
     * go through the helper.
     */
    public String getIssueKey(final SimpleIssueAttributes issue)
    {
        return issue.getKey();
    }

    public String getIssueSummary(final String issueKey)
    {
        return helper.getIssueSummary(issueKey);
    }

    public String getIssueSummary(final SimpleIssueAttributes issue)
    {
        return issue.getSummary();
    }

    public String getIssueUrl(final String issueKey)
    {
        return helper.getIssueUrl(issueKey);
    }

    public String getIssueUrl(final SimpleIssueAttributes issue)
    {
        return helper.getIssueUrl(issue);
    }

    public String getIssueTypeIconUrl(final String issueKey)
    {
        return helper.getIssueTypeIconUrl(issueKey);
    }

    public String getIssueTypeIconUrl(final SimpleIssueAttributes issue)
    {
        return helper.getIssueTypeIconUrl(issue);
    }

}
