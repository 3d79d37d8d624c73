/*
 * Holds what is needed to create a version: the project id, title and description as ValueFields,
 * and start and end dates kept as milliseconds. The dates are exposed only as Optional Dates,
 * converted on each call through the update request's shared helper.
 */
package com.atlassian.rm.jpo.env.projects.data;

import com.atlassian.rm.common.basics.ValueField;
import com.google.common.base.Optional;

import java.util.Date;

/**
 * A version to create in a project; dates in UTC milliseconds.
 */
public class JiraVersionCreateRequest
{
    private final long projectId;
    private final ValueField<String> title;
    private final ValueField<String> description;
    private final ValueField<Long> startDate;
    private final ValueField<Long> endDate;

    public JiraVersionCreateRequest(final long projectId, final ValueField<String> title, final ValueField<String> description,
                                    final ValueField<Long> startDate, final ValueField<Long> endDate)
    {
        this.projectId = projectId;
        this.title = title;
        this.description = description;
        this.startDate = startDate;
        this.endDate = endDate;
    }

    public long getProjectId()
    {
        return projectId;
    }

    public ValueField<String> getTitle()
    {
        return title;
    }

    public ValueField<String> getDescription()
    {
        return description;
    }

    /**
     * A field holding no value gives absent; 86400000 gives the Date one day after the epoch.
     */
    public Optional<Date> getOptionalStartDate()
    {
        return JiraVersionUpdateRequest.toDate(startDate);
    }

    public Optional<Date> getOptionalEndDate()
    {
        return JiraVersionUpdateRequest.toDate(endDate);
    }
}
