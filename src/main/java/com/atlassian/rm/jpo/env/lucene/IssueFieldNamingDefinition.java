package com.atlassian.rm.jpo.env.lucene;

import com.google.common.base.Optional;

import java.util.List;
import java.util.Map;

/**
 * The names of the issue index fields the plug-in reads and writes.
 */
public interface IssueFieldNamingDefinition
{
    String getScenarioCombinedKeyFieldName();

    String getIdFieldName();

    String getSummaryFieldName();

    /**
     * The summary field that serves phrase queries.
     */

    String getPhraseQuerySupportedSummaryFieldName();

    String getDescriptionFieldName();

    String getProjectFieldName();

    String getFixVersionFieldName();

    /**
     * The field of the number part of the issue key.
     */

    String getIssueKeyFieldName();

    /**
     * The field of the whole issue key.
     */

    String getFullIssueKeyFieldName();

    String getIssueTypeFieldName();

    String getTimeEstimateFieldName();

    String getTimeSpentFieldName();

    /**
     * Absent when the environment has no rank field.
     */

    Optional<String> getLexoRankFieldName();

    /**
     * May be absent. Check before building a query on story points.
     */
    Optional<String> getStoryPointsEstimateFieldName();

    String getTeamIdFieldName();

    String getResourcesFieldName();

    String getThemesFieldName();

    String getIssueStatusFieldName();

    String getResolutionDateFieldName();

    String getJpoParentFieldName();

    String getParentTaskFieldName();

    /**
     * May be absent, like the story points and sprint names.
     */
    Optional<String> getEpicLinkFieldName();

    String getIssueLinkFieldName();

    String getLaterReleaseFieldName();

    String getScenarioTypeFieldName();

    /**
     * May be absent. Check before querying sprints.
     */
    Optional<String> getSprintFieldName();

    String getIssueAssigneeFieldName();

    String getExcludedForPlansFieldName();

    /**
     * The current distribution. The original one is kept under getOriginalDistributionFieldName.
     */
    String getDistributionFieldName();

    String getOriginalDistributionFieldName();

    String getEarliestStartFieldName();

    /**
     * The index fields of the relevant custom fields, per plan id.
     */

    Map<Long, List<String>> getCustomFieldNames();

    String getComponentFieldName();

    String getLabelsFieldName();

    String getOriginalTimeEstimateFieldName();

    String getOriginalStoryPointsFieldName();

    /**
     * Baseline start and end are fields separate from earliest start and due date.
     */
    String getBaselineStartFieldName();

    String getBaselineEndFieldName();

    String getDueDateFieldName();
}
