// Stand-in for the issue tracker's API: how a field layout treats one field.
package com.atlassian.jira.issue.fields.layout.field;

import com.atlassian.jira.issue.fields.OrderableField;

public interface FieldLayoutItem
{
    OrderableField getOrderableField();
}
