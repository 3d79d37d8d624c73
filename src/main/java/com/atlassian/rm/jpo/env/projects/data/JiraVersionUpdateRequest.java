/*
 * Holds the changes for one version as ValueFields, whose defined flag decides whether a field is
 * touched at all. Its constructor is package-private, so outside code builds it with
 * JiraVersionUpdateRequestBuilder.
 */
package com.atlassian.rm.jpo.env.projects.data;

import com.atlassian.rm.common.basics.ValueField;
import com.google.common.base.Optional;

import java.util.Date;

/**
 * New values for a version; undefined fields are left as they are, defined absent ones cleared.
 * Dates in UTC milliseconds.
 */
public class JiraVersionUpdateRequest
{
    private final long versionId;
    private final ValueField<String> title;
    private final ValueField<String> description;
    private final ValueField<Long> startDate;
    private final ValueField<Long> endDate;

    JiraVersionUpdateRequest(final long versionId, final ValueField<String> title, final ValueField<String> description,
                             final ValueField<Long> startDate, final ValueField<Long> endDate)
    {
        this.versionId = versionId;
        this.title = title;
        this.description = description;
        this.startDate = startDate;
        this.endDate = endDate;
    }

    public long getVersionId()
    {
        return versionId;
    }

    public boolean hasDefinedProperties()
    {
        // False when every field is undefined, which lets a caller recognise a request that
        // changes nothing.
        return title.isDefined() || description.isDefined() || startDate.isDefined() || endDate.isDefined();
    }

    public ValueField<String> getTitle()
    {
        return title;
    }

    public ValueField<String> getDescription()
    {
        return description;
    }

    public ValueField<Long> getStartDate()
    {
        return startDate;
    }

    public ValueField<Long> getEndDate()
    {
        return endDate;
    }

    /**
     * Reports only whether a value is present; getStartDate keeps the defined flag needed to tell
     * leaving the date alone from clearing it.
     */
    public Optional<Date> getOptionalStartDate()
    {
        return toDate(startDate);
    }

    public Optional<Date> getOptionalEndDate()
    {
        return toDate(endDate);
    }

    /**
     * Shared with JiraVersionCreateRequest. It reads the value as milliseconds since the epoch, so
     * 0 gives the epoch instant itself.
     */
    static Optional<Date> toDate(final ValueField<Long> millis)
    {
        return millis.getValue().isPresent() ? Optional.of(new Date(millis.getValue().get())) : Optional.<Date>absent();
    }
}
