/*
 * A subtype of the issue custom-field projections that adds no members.
 */
package com.atlassian.rm.jpo.issueloading.vertigo.database.composer.allissues;

public interface ScenarioIssueCustomFieldsDataProjections extends IssueCustomFieldsDataProjections
{
}
