package com.atlassian.rm.jpo.env.issues;

import com.atlassian.rm.common.basics.ValueField;
import com.atlassian.rm.jpo.env.customfields.GenericCustomField;
import com.google.common.base.Optional;

import java.util.List;

/**
 * An issue to create or update in the environment. Each field is undefined (leave as it is),
 * defined and absent (clear it) or defined with a value.
 */
public interface EnvironmentIssue
{
    /**
     * Absent for an issue that is yet to be created.
     */
    Optional<Long> getId();

    /**
     * For each ValueField, check isDefined first; when it is defined, an absent value means clear
     * the field.
     */
    ValueField<Long> getProjectId();

    ValueField<Long> getTypeId();

    ValueField<Long> getParentId();

    ValueField<String> getSummary();

    ValueField<String> getDescription();

    ValueField<String> getStatusId();

    ValueField<List<Long>> getComponents();

    ValueField<List<Long>> getFixVersions();

    /**
     * Remaining estimate in seconds.
     */
    ValueField<Long> getTimeEstimate();

    /**
     * Original estimate in seconds.
     */
    ValueField<Long> getOriginalTimeEstimate();

    ValueField<Double> getStoryPoints();

    /**
     * Due date in UTC milliseconds.
     */
    ValueField<Long> getDueDate();

    /**
     * Every entry here is written on create and update, and an absent value clears that field.
     */
    List<GenericCustomField<String>> getCustomFields();
}
