/*
 * Holds one fixed set of field names, each passed to the constructor and returned unchanged by its
 * getter, with no defaults, checks or derived values. Fields, constructor parameters, assignments
 * and getters all follow the same order, which is the easiest way to match a getter to its
 * argument. Adding a name means changing the field, the parameter list, the assignment, the getter
 * and the IssueFieldNamingDefinition interface, since every getter here overrides it. Four names
 * are Optional and may be absent; the rest, apart from the custom field map, are plain strings.
 */
package com.atlassian.rm.jpo.env.lucene;

import com.google.common.base.Optional;

import java.util.List;
import java.util.Map;

/**
 * Field names given in the constructor.
 */
public class DefaultIssueFieldNamingDefinition implements IssueFieldNamingDefinition
{
    /**
     * Every field is final and set once in the constructor, so an instance never swaps one stored
     * reference for another after it is built.
     */
    private final String scenarioCombinedKeyFieldName;
    private final String idFieldName;
    private final String summaryFieldName;
    private final String phraseQuerySupportedSummaryFieldName;
    private final String descriptionFieldName;
    private final String projectFieldName;
    private final String fixVersionFieldName;
    private final String issueKeyFieldName;
    private final String fullIssueKeyFieldName;
    private final String issueTypeFieldName;
    private final String timeEstimateFieldName;
    private final String timeSpentFieldName;
    /**
     * One of the four Optional names, with storyPointsEstimateFieldName, epicLinkFieldName and
     * sprintFieldName; callers must handle the absent case before using it.
     */
    private final Optional<String> lexoRankFieldName;
    private final Optional<String> storyPointsEstimateFieldName;
    private final String teamIdFieldName;
    private final String resourcesFieldName;
    private final String themesFieldName;
    private final String issueStatusFieldName;
    private final String resolutionDateFieldName;
    private final String jpoParentFieldName;
    private final String parentTaskFieldName;
    private final Optional<String> epicLinkFieldName;
    private final String issueLinkFieldName;
    private final String laterReleaseFieldName;
    private final String scenarioTypeFieldName;
    private final Optional<String> sprintFieldName;
    private final String issueAssigneeFieldName;
    private final String excludedForPlansFieldName;
    private final String distributionFieldName;
    private final String originalDistributionFieldName;
    private final String earliestStartFieldName;
    /**
     * Maps a Long key to a list of names; the map is kept as passed, not copied.
     */
    private final Map<Long, List<String>> customFieldNames;
    private final String componentFieldName;
    private final String labelsFieldName;
    private final String originalTimeEstimateFieldName;
    /**
     * A plain String, unlike the Optional storyPointsEstimateFieldName, so it has no absent case
     * here.
     */
    private final String originalStoryPointsFieldName;
    private final String baselineStartFieldName;
    private final String baselineEndFieldName;
    private final String dueDateFieldName;

    /**
     * Thirty-nine positional arguments, thirty-four of them plain Strings, so two swapped String
     * arguments still compile and run with the wrong names; check the order against the field list
     * when calling.
     */
    public DefaultIssueFieldNamingDefinition(
            final String scenarioCombinedKeyFieldName,
            final String idFieldName,
            final String summaryFieldName,
            final String phraseQuerySupportedSummaryFieldName,
            final String descriptionFieldName,
            final String projectFieldName,
            final String fixVersionFieldName,
            final String issueKeyFieldName,
            final String fullIssueKeyFieldName,
            final String issueTypeFieldName,
            final String timeEstimateFieldName,
            final String timeSpentFieldName,
            final Optional<String> lexoRankFieldName,
            final Optional<String> storyPointsEstimateFieldName,
            final String teamIdFieldName,
            final String resourcesFieldName,
            final String themesFieldName,
            final String issueStatusFieldName,
            final String resolutionDateFieldName,
            final String jpoParentFieldName,
            final String parentTaskFieldName,
            final Optional<String> epicLinkFieldName,
            final String issueLinkFieldName,
            final String laterReleaseFieldName,
            final String scenarioTypeFieldName,
            final Optional<String> sprintFieldName,
            final String issueAssigneeFieldName,
            final String excludedForPlansFieldName,
            final String distributionFieldName,
            final String originalDistributionFieldName,
            final String earliestStartFieldName,
            final Map<Long, List<String>> customFieldNames,
            final String componentFieldName,
            final String labelsFieldName,
            final String originalTimeEstimateFieldName,
            final String originalStoryPointsFieldName,
            final String baselineStartFieldName,
            final String baselineEndFieldName,
            final String dueDateFieldName)
    {
        // No argument is checked, so a null String or Optional passed in is exactly what the
        // matching getter later returns.
        this.scenarioCombinedKeyFieldName = scenarioCombinedKeyFieldName;
        this.idFieldName = idFieldName;
        this.summaryFieldName = summaryFieldName;
        this.phraseQuerySupportedSummaryFieldName = phraseQuerySupportedSummaryFieldName;
        this.descriptionFieldName = descriptionFieldName;
        this.projectFieldName = projectFieldName;
        this.fixVersionFieldName = fixVersionFieldName;
        this.issueKeyFieldName = issueKeyFieldName;
        this.fullIssueKeyFieldName = fullIssueKeyFieldName;
        this.issueTypeFieldName = issueTypeFieldName;
        this.timeEstimateFieldName = timeEstimateFieldName;
        this.timeSpentFieldName = timeSpentFieldName;
        this.lexoRankFieldName = lexoRankFieldName;
        this.storyPointsEstimateFieldName = storyPointsEstimateFieldName;
        this.teamIdFieldName = teamIdFieldName;
        this.resourcesFieldName = resourcesFieldName;
        this.themesFieldName = themesFieldName;
        this.issueStatusFieldName = issueStatusFieldName;
        this.resolutionDateFieldName = resolutionDateFieldName;
        this.jpoParentFieldName = jpoParentFieldName;
        this.parentTaskFieldName = parentTaskFieldName;
        this.epicLinkFieldName = epicLinkFieldName;
        this.issueLinkFieldName = issueLinkFieldName;
        this.laterReleaseFieldName = laterReleaseFieldName;
        this.scenarioTypeFieldName = scenarioTypeFieldName;
        this.sprintFieldName = sprintFieldName;
        this.issueAssigneeFieldName = issueAssigneeFieldName;
        this.excludedForPlansFieldName = excludedForPlansFieldName;
        this.distributionFieldName = distributionFieldName;
        this.originalDistributionFieldName = originalDistributionFieldName;
        this.earliestStartFieldName = earliestStartFieldName;
        // Stores the caller's map itself, so later changes the caller makes to it show through
        // getCustomFieldNames.
        this.customFieldNames = customFieldNames;
        this.componentFieldName = componentFieldName;
        this.labelsFieldName = labelsFieldName;
        this.originalTimeEstimateFieldName = originalTimeEstimateFieldName;
        this.originalStoryPointsFieldName = originalStoryPointsFieldName;
        this.baselineStartFieldName = baselineStartFieldName;
        this.baselineEndFieldName = baselineEndFieldName;
        this.dueDateFieldName = dueDateFieldName;
    }

    @Override
    public String getScenarioCombinedKeyFieldName()
    {
        return scenarioCombinedKeyFieldName;
    }

    @Override
    public String getIdFieldName()
    {
        return idFieldName;
    }

    @Override
    public String getSummaryFieldName()
    {
        return summaryFieldName;
    }

    @Override
    public String getPhraseQuerySupportedSummaryFieldName()
    {
        return phraseQuerySupportedSummaryFieldName;
    }

    @Override
    public String getDescriptionFieldName()
    {
        return descriptionFieldName;
    }

    @Override
    public String getProjectFieldName()
    {
        return projectFieldName;
    }

    @Override
    public String getFixVersionFieldName()
    {
        return fixVersionFieldName;
    }

    @Override
    public String getIssueKeyFieldName()
    {
        return issueKeyFieldName;
    }

    @Override
    public String getFullIssueKeyFieldName()
    {
        return fullIssueKeyFieldName;
    }

    @Override
    public String getIssueTypeFieldName()
    {
        return issueTypeFieldName;
    }

    @Override
    public String getTimeEstimateFieldName()
    {
        return timeEstimateFieldName;
    }

    @Override
    public String getTimeSpentFieldName()
    {
        return timeSpentFieldName;
    }

    /**
     * Returns the Optional as given; a caller must check isPresent before get, since Guava's
     * Optional.get throws when the value is absent.
     */
    @Override
    public Optional<String> getLexoRankFieldName()
    {
        return lexoRankFieldName;
    }

    @Override
    public Optional<String> getStoryPointsEstimateFieldName()
    {
        return storyPointsEstimateFieldName;
    }

    @Override
    public String getTeamIdFieldName()
    {
        return teamIdFieldName;
    }

    @Override
    public String getResourcesFieldName()
    {
        return resourcesFieldName;
    }

    @Override
    public String getThemesFieldName()
    {
        return themesFieldName;
    }

    @Override
    public String getIssueStatusFieldName()
    {
        return issueStatusFieldName;
    }

    @Override
    public String getResolutionDateFieldName()
    {
        return resolutionDateFieldName;
    }

    @Override
    public String getJpoParentFieldName()
    {
        return jpoParentFieldName;
    }

    @Override
    public String getParentTaskFieldName()
    {
        return parentTaskFieldName;
    }

    @Override
    public Optional<String> getEpicLinkFieldName()
    {
        return epicLinkFieldName;
    }

    @Override
    public String getIssueLinkFieldName()
    {
        return issueLinkFieldName;
    }

    @Override
    public String getLaterReleaseFieldName()
    {
        return laterReleaseFieldName;
    }

    @Override
    public String getScenarioTypeFieldName()
    {
        return scenarioTypeFieldName;
    }

    @Override
    public Optional<String> getSprintFieldName()
    {
        return sprintFieldName;
    }

    @Override
    public String getIssueAssigneeFieldName()
    {
        return issueAssigneeFieldName;
    }

    @Override
    public String getExcludedForPlansFieldName()
    {
        return excludedForPlansFieldName;
    }

    @Override
    public String getDistributionFieldName()
    {
        return distributionFieldName;
    }

    @Override
    public String getOriginalDistributionFieldName()
    {
        return originalDistributionFieldName;
    }

    @Override
    public String getEarliestStartFieldName()
    {
        return earliestStartFieldName;
    }

    /**
     * Hands out the stored map itself, so a caller that changes it changes what every later caller
     * sees, provided the map allows changes.
     */
    @Override
    public Map<Long, List<String>> getCustomFieldNames()
    {
        return customFieldNames;
    }

    @Override
    public String getComponentFieldName()
    {
        return componentFieldName;
    }

    @Override
    public String getLabelsFieldName()
    {
        return labelsFieldName;
    }

    @Override
    public String getOriginalTimeEstimateFieldName()
    {
        return originalTimeEstimateFieldName;
    }

    @Override
    public String getOriginalStoryPointsFieldName()
    {
        return originalStoryPointsFieldName;
    }

    @Override
    public String getBaselineStartFieldName()
    {
        return baselineStartFieldName;
    }

    @Override
    public String getBaselineEndFieldName()
    {
        return baselineEndFieldName;
    }

    /**
     * Last of the names; a name added after it should keep the field, parameter, assignment and
     * getter orders in step.
     */
    @Override
    public String getDueDateFieldName()
    {
        return dueDateFieldName;
    }
}
