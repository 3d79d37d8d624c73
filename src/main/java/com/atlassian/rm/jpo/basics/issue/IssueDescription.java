/*
 * Read-only view of an issue's planning data, with each attribute wrapped in a ValueField and
 * current estimates paired with original estimate, story point and distribution values.
 */
package com.atlassian.rm.jpo.basics.issue;

import com.atlassian.rm.common.basics.ValueField;

import java.util.List;

public interface IssueDescription
{
    ValueField<String> getSummary();

    ValueField<String> getDescription();

    ValueField<String> getParent();

    ValueField<String> getLexoRank();

    /**
     * Unlike its siblings, this getter uses an "is" prefix while still returning a ValueField
     * rather than a plain boolean.
     */
    ValueField<Boolean> isLaterRelease();

    ValueField<List<String>> getFixVersions();

    ValueField<Long> getTimeEstimate();

    ValueField<Double> getStoryPoints();

    ValueField<Long> getTimeSpent();

    ValueField<String> getTeamKey();

    ValueField<String> getStatus();

    ValueField<Long> getProjectId();

    ValueField<Long> getTypeId();

    ValueField<String> getSprint();

    ValueField<String> getAssignee();

    ValueField<Boolean> getExcluded();

    ValueField<List<String>> getResources();

    ValueField<List<String>> getLabels();

    ValueField<List<Long>> getComponents();

    ValueField<List<String>> getThemes();

    /**
     * The current distribution; getOriginalEstimateDistribution gives the matching original one,
     * alongside getOriginalTimeEstimate and getOriginalStoryPoints.
     */
    ValueField<EstimateDistribution> getEstimateDistribution();

    ValueField<EstimateDistribution> getOriginalEstimateDistribution();

    ValueField<Long> getEarliestStart();

    /**
     * This is the only member returning a plain list without a ValueField wrapper.
     */
    List<IssueCustomField> getCustomFields();

    ValueField<Long> getOriginalTimeEstimate();

    ValueField<Double> getOriginalStoryPoints();

    ValueField<Long> getBaselineStart();

    ValueField<Long> getBaselineEnd();

    ValueField<Long> getDueDate();
}
