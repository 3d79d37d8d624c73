/*
 * Finds the numeric ids of the custom fields whose type is the baseline start type or the baseline
 * end type. Each method fetches that type from the custom field manager and scans every custom
 * field object for the first field whose type equals it. No state is kept between calls beyond the
 * injected manager, so every call scans the field list again.
 */
package com.atlassian.rm.jpo.customfields.baseline;

import com.atlassian.jira.issue.CustomFieldManager;
import com.atlassian.jira.issue.customfields.CustomFieldType;
import com.atlassian.jira.issue.fields.CustomField;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * Default implementation of {@link BaselineCustomFieldService}.
 */
@Component("com.atlassian.rm.jpo.customfields.baseline.DefaultBaselineCustomFieldService")
public class DefaultBaselineCustomFieldService implements BaselineCustomFieldService
{
    private final CustomFieldManager customFieldManager;

    @Autowired
    DefaultBaselineCustomFieldService(CustomFieldManager customFieldManager)
    {
        this.customFieldManager = customFieldManager;
    }

    public Long getBaselineStartCustomFieldId()
    {
        // If several fields share this type, the first in the manager's iteration order wins; the
        // method returns null when no field matches.
        CustomFieldType baselineStartCustomFieldType = customFieldManager.getCustomFieldType("com.atlassian.jpo:jpo-custom-field-baseline-start");
        for (CustomField cf : customFieldManager.getCustomFieldObjects())
        {
            if (baselineStartCustomFieldType.equals(cf.getCustomFieldType()))
            {
                return cf.getIdAsLong();
            }
        }
        return null;
    }

    public Long getBaselineEndCustomFieldId()
    {
        // Same scan as for the start field, but matching the end field type; it also returns null
        // when no field is found.
        CustomFieldType baselineEndCustomFieldType = customFieldManager.getCustomFieldType("com.atlassian.jpo:jpo-custom-field-baseline-end");
        for (CustomField cf : customFieldManager.getCustomFieldObjects())
        {
            if (baselineEndCustomFieldType.equals(cf.getCustomFieldType()))
            {
                return cf.getIdAsLong();
            }
        }
        return null;
    }
}
