/*
 * Gives access to the agile add-on's custom fields through the bridge proxies, asking the bridge
 * afresh on every call and caching nothing. Two paths share agileCustomFields. The plain getters
 * and getJiraAgileData let AgileNotAvailableException or AgileCustomFieldNotAvailableException
 * reach the caller. tryAgileCustomFields catches both, and the tryGet methods turn that into null.
 * getJiraAgileData gathers the three fields, the epic issue type's id and the story points field's
 * issue type ids into one JiraAgileCustomFieldData.
 */
package com.alnono.roadmap.jira.common.components.utils.customfields;

import com.atlassian.jira.issue.fields.CustomField;
import com.atlassian.jira.issue.issuetype.IssueType;
import com.atlassian.rm.common.bridges.agile.AgileNotAvailableException;
import com.atlassian.rm.common.bridges.agile.AgileServiceOutcomeException;
import com.atlassian.rm.common.bridges.agile.customfields.AgileCustomFieldNotAvailableException;
import com.atlassian.rm.common.bridges.agile.customfields.AgileCustomFields;
import com.atlassian.rm.common.bridges.agile.customfields.AgileCustomFieldsServiceBridgeProxy;
import com.atlassian.rm.common.bridges.agile.issuetypes.AgileIssueTypesServiceBridgeProxy;
import com.atlassian.rm.common.bridges.jira.issue.fields.CustomFieldHelperBridgeProxy;
import com.google.common.collect.Sets;

import java.util.Set;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * The agile add-on's custom fields (epic link, epic name, story points) as the older generation uses them; the
 * tryGet methods give null where the add-on or its field is missing.
 */
@Component
public class CustomFields
{
    /**
     * Each proxy's get() is called when a method runs, not in the constructor, so the bridge is
     * looked up at the time of use.
     */
    private final AgileCustomFieldsServiceBridgeProxy agileCustomFieldsServiceBridgeProxy;
    private final AgileIssueTypesServiceBridgeProxy agileIssueTypesServiceBridgeProxy;
    private final CustomFieldHelperBridgeProxy customFieldHelperBridgeProxy;

    @Autowired
    public CustomFields(final AgileCustomFieldsServiceBridgeProxy agileCustomFieldsServiceBridgeProxy,
            final AgileIssueTypesServiceBridgeProxy agileIssueTypesServiceBridgeProxy, final CustomFieldHelperBridgeProxy customFieldHelperBridgeProxy)
    {
        this.agileCustomFieldsServiceBridgeProxy = agileCustomFieldsServiceBridgeProxy;
        this.agileIssueTypesServiceBridgeProxy = agileIssueTypesServiceBridgeProxy;
        this.customFieldHelperBridgeProxy = customFieldHelperBridgeProxy;
    }

    public CustomField getStoryPointsCustomField() throws AgileNotAvailableException, AgileCustomFieldNotAvailableException
    {
        return agileCustomFields().getStoryPointsField();
    }

    public CustomField tryGetStoryPointsCustomField()
    {
        final AgileCustomFields fields = tryAgileCustomFields();
        // Null covers both exceptions alike, so a caller cannot tell a missing add-on from a
        // missing field.
        return fields == null ? null : fields.getStoryPointsField();
    }

    public CustomField tryGetEpicLinkField()
    {
        final AgileCustomFields fields = tryAgileCustomFields();
        return fields == null ? null : fields.getEpicLinkField();
    }

    public CustomField tryGetEpicLabelField()
    {
        final AgileCustomFields fields = tryAgileCustomFields();
        return fields == null ? null : fields.getEpicLabelField();
    }

    /**
     * The ids of the issue types the field applies to.
     */
    public Set<String> getAssociatedIssueTypeIds(final CustomField customField)
    {
        final Set<String> ids = Sets.newHashSet();
        // The ids go into a set, so an issue type that the helper lists twice yields one id.
        for (final IssueType issueType : customFieldHelperBridgeProxy.get().getAssociatedIssueTypes(customField))
        {
            ids.add(issueType.getId());
        }
        return ids;
    }

    public JiraAgileCustomFieldData getJiraAgileData() throws AgileNotAvailableException, AgileCustomFieldNotAvailableException
    {
        // The fields are fetched before the epic issue type, so a missing add-on or field fails
        // here with its own exception before the issue type service is called.
        final AgileCustomFields fields = agileCustomFields();
        final IssueType epicIssueType;
        try
        {
            epicIssueType = agileIssueTypesServiceBridgeProxy.get().getEpicIssueType();
        }
        catch (final AgileServiceOutcomeException e)
        {
            // A failed epic issue type lookup is reported as the add-on not being available, so
            // callers handle only the two exceptions the method declares.
            throw new AgileNotAvailableException(e);
        }
        // The story points field is read twice from the same fields object: once as the field, and
        // once to work out which issue types it applies to.
        return new JiraAgileCustomFieldData(fields.getEpicLinkField(), fields.getEpicLabelField(), fields.getStoryPointsField(), epicIssueType.getId(),
                getAssociatedIssueTypeIds(fields.getStoryPointsField()));
    }

    private AgileCustomFields agileCustomFields() throws AgileNotAvailableException, AgileCustomFieldNotAvailableException
    {
        return agileCustomFieldsServiceBridgeProxy.get().getCustomFields();
    }

    private AgileCustomFields tryAgileCustomFields()
    {
        try
        {
            // Both declared exceptions give null here; any other exception still propagates.
            return agileCustomFields();
        }
        catch (final AgileNotAvailableException | AgileCustomFieldNotAvailableException e)
        {
            return null;
        }
    }
}
