package com.atlassian.rm.jpo.customfields.baseline;

/**
 * Finds the baseline start and end fields.
 */
public interface BaselineCustomFieldService
{
    /**
     * Ids of the custom fields that hold the baseline start and end.
     */
    Long getBaselineStartCustomFieldId();

    Long getBaselineEndCustomFieldId();
}
