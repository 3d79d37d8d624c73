/*
 * Combines an issue's Jira and scenario custom field values, both keyed by custom field id, into
 * value/original pairs, one per field kept.
 */
package com.atlassian.rm.jpo.issueloading.vertigo.database.extractor;

import com.atlassian.jpo.common.merging.ValueOriginal;
import com.atlassian.jpo.scenario.issue.customfield.data.ScenarioIssueCustomField;
import com.atlassian.rm.jpo.basics.issue.IssueCustomField;

import java.util.List;
import java.util.Map;

public interface CustomFieldValueMerger
{
    List<ValueOriginal<IssueCustomField>> merge(Map<Long, ScenarioIssueCustomField> jiraValues, Map<Long, ScenarioIssueCustomField> scenarioValues);
}
