// Stand-in for the agile add-on's API: the custom fields the add-on manages.
package com.atlassian.greenhopper.api.customfield;

import com.atlassian.jira.bc.ServiceOutcome;
import com.atlassian.jira.issue.fields.CustomField;

public interface ManagedCustomFieldsService
{
    ServiceOutcome<CustomField> getEpicLinkCustomField();

    ServiceOutcome<CustomField> getStoryPointsCustomField();

    ServiceOutcome<CustomField> getEpicNameCustomField();

    ServiceOutcome<CustomField> getRankCustomField();

    ServiceOutcome<CustomField> getSprintCustomField();
}
