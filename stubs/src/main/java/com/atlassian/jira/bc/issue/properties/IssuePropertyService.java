// Stand-in for the issue tracker's API: reads and writes the properties of issues.
package com.atlassian.jira.bc.issue.properties;

import com.atlassian.jira.entity.property.EntityPropertyService;

public interface IssuePropertyService extends EntityPropertyService
{
}
