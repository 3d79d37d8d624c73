/*
 * Supplies fixed Lucene field names for issue documents in development mode. The one factory
 * method returns an anonymous definition whose getters each return a hard-coded string. The
 * definition holds no state and does not depend on the argument passed in. The optional-valued
 * getters always return a present value and the custom-field map is always empty. Code reading
 * these names therefore sees every optional field as available but finds no custom fields. An
 * index only answers a search when the same field-name string was used to write the term, so
 * writers and queries must draw on the same definition.
 */
package com.atlassian.rm.jpo.env.lucene;

import com.google.common.base.Optional;
import com.google.common.collect.Maps;

import java.util.List;
import java.util.Map;

import org.springframework.stereotype.Component;

/**
 * Mocking field names.
 */
@Component("com.atlassian.rm.jpo.env.lucene.DevIssueFieldNaming")
class DevIssueFieldNaming implements EnvironmentIssueFieldNamingFactory
{
    /**
     * The relevantCustomFieldIds argument is never read, so every call gives the same names for
     * any input, including null or an empty map.
     */
    @Override
    public IssueFieldNamingDefinition create(Map<Long, List<Long>> relevantCustomFieldIds)
    {
        // A new anonymous instance is created on every call; it has no fields, so any two
        // instances return identical names.
        return new IssueFieldNamingDefinition()
        {
            public String getIdFieldName()
            {
                return "issue_id";
            }

            public String getSummaryFieldName()
            {
                return "summary";
            }

            // This name differs from the plain "summary" above, so in an index built with these
            // names the phrase-query summary is its own field, separate from the ordinary summary.
            @Override
            public String getPhraseQuerySupportedSummaryFieldName() {
                return "pq_support_summary";
            }

            public String getDescriptionFieldName()
            {
                return "description";
            }

            public String getProjectFieldName()
            {
                return "project";
            }

            public String getFixVersionFieldName()
            {
                return "fixfor";
            }

            // This name differs from the "key" returned by getFullIssueKeyFieldName below, so the
            // two key getters never refer to the same index field.
            @Override
            public String getIssueKeyFieldName() {
                return "keynumpart";
            }

            @Override
            public String getFullIssueKeyFieldName() {
                return "key";
            }

            public String getIssueTypeFieldName()
            {
                return "issuetype";
            }

            @Override
            public String getTimeEstimateFieldName() {
                return "timeestimate";
            }

            @Override
            public String getTimeSpentFieldName() {
                return "timespent";
            }

            @Override
            public String getParentTaskFieldName() {
                return "issue_parenttask";
            }

            // The Optional returned here is present, as are those from the sprint, rank and
            // story-points getters below, so none of these four getters ever reports its field as
            // absent.
            @Override
            public Optional<String> getEpicLinkFieldName() {
                return Optional.of("customfield_epiclink");
            }

            @Override
            public String getIssueLinkFieldName() {
                return "enr_issue_link";
            }

            @Override
            public String getLaterReleaseFieldName() {
                return "enr_later_release";
            }

            public String getExcludedForPlansFieldName() {
                return "enr_excluded_plans";
            }

            public String getScenarioTypeFieldName() {
                return "scen_scenario_type";
            }
            @Override
            public Optional<String> getSprintFieldName() {
                return Optional.of("customfield_sprints");
            }

            @Override
            public String getEarliestStartFieldName() {
                return "earliest_start";
            }

            @Override
            public String getLabelsFieldName() {
                return "labels";
            }

            @Override
            public String getScenarioCombinedKeyFieldName() {
                return "scen_combined_key";
            }

            // Returns a fresh empty HashMap on each call, so entries a caller adds stay in its own
            // copy and later calls still report no custom field names.
            @Override
            public Map<Long, List<String>> getCustomFieldNames() {
                return Maps.newHashMap();
            }

            @Override
            public Optional<String> getLexoRankFieldName() {
                return Optional.of("customfield_lexorank");
            }

            @Override
            public Optional<String> getStoryPointsEstimateFieldName()
            {
                return Optional.of("customfield_storypoints");
            }

            public String getTeamIdFieldName()
            {
                return "jpo_team_id";
            }

            public String getResourcesFieldName()
            {
                return "jpo_resource";
            }

            public String getComponentFieldName()
            {
                return "component";
            }

            public String getThemesFieldName()
            {
                return "jpo_theme";
            }

            @Override
            public String getIssueStatusFieldName() {
                return "status";
            }

            @Override
            public String getResolutionDateFieldName() {
                return "resolution_date";
            }

            @Override
            public String getIssueAssigneeFieldName() {
                return "issue_assignee";
            }

            @Override
            public String getDistributionFieldName()
            {
                return "distribution";
            }

            @Override
            public String getOriginalDistributionFieldName() {
                return "original_distribution";
            }

            @Override
            public String getJpoParentFieldName()
            {
                return "jpo_parent";
            }

            @Override
            public String getOriginalTimeEstimateFieldName() {
                return "original_time_estimate";
            }

            @Override
            public String getOriginalStoryPointsFieldName() {
                return "original_story_points";
            }

            @Override
            public String getBaselineStartFieldName() {
                return "baseline_start";
            }

            @Override
            public String getBaselineEndFieldName() {
                return "baseline_end";
            }

            @Override
            public String getDueDateFieldName() {
                return "due_date";
            }
        };
    }
}
