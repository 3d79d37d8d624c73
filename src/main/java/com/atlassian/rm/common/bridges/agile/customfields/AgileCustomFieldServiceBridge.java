/*
 * Reads either the full set of agile-managed custom fields or only the rank field. Each call can
 * fail because the add-on is unreachable or because a particular field cannot be read.
 */
package com.atlassian.rm.common.bridges.agile.customfields;

import com.atlassian.jira.issue.fields.CustomField;
import com.atlassian.rm.common.bridges.agile.AgileNotAvailableException;

/**
 * Bridge to the custom fields the agile add-on manages.
 */
public interface AgileCustomFieldServiceBridge
{
    AgileCustomFields getCustomFields() throws AgileNotAvailableException, AgileCustomFieldNotAvailableException;

    CustomField getRankField() throws AgileNotAvailableException, AgileCustomFieldNotAvailableException;
}
