/*
 * Holds an episode's id, stream id, optional fixed start and end times, optional start gap and
 * title, and a later-release flag. The constructor rejects a null id or stream id and a negative
 * fixed start time. The getters expose the nullable values as Optionals. Equality and hash code
 * compare every field by reflection.
 */
package com.alnono.roadmap.scheduling.data.time;

import com.google.common.base.Optional;
import com.google.common.base.Preconditions;
import com.alnono.util.PreconditionUtils;

import javax.annotation.Nullable;

import org.apache.commons.lang3.builder.EqualsBuilder;
import org.apache.commons.lang3.builder.HashCodeBuilder;

public class Episode implements IEpisode
{

    private final String id;
    private final Integer fixedStartTime;
    private final Integer fixedEndTime;
    private final Integer startGap;
    private final String title;
    private final String streamId;
    private final boolean laterRelease;

    public Episode(final String id, @Nullable final Integer fixedStartTime, @Nullable final Integer fixedEndTime,
            @Nullable final Integer startGap, @Nullable final String title, final String streamId,
            final boolean laterRelease)
    {
        Preconditions.checkNotNull(id, "id must not be null");
        // A null start time passes because the range check applies only when a value is given.
        // This constructor applies no range check to startGap.
        Preconditions.checkArgument(fixedStartTime == null || fixedStartTime >= 0, "fixed start time must not be negative");
        Preconditions.checkNotNull(streamId, "stream id must not be null");

        PreconditionUtils.checkArgumentNullableNonNegative(fixedStartTime);
        PreconditionUtils.checkArgumentNullableNonNegative(fixedEndTime);

        this.id = id;
        this.fixedStartTime = fixedStartTime;
        this.fixedEndTime = fixedEndTime;
        this.startGap = startGap;
        this.title = title;
        this.streamId = streamId;
        this.laterRelease = laterRelease;
    }

    @Override
    public String getId()
    {
        return id;
    }

    @Override
    public Optional<Integer> getFixedEndTime()
    {
        return Optional.fromNullable(fixedEndTime);
    }

    @Override
    public Optional<Integer> getFixedStartTime()
    {
        return Optional.fromNullable(fixedStartTime);
    }

    @Override
    public Optional<Integer> getStartGap()
    {
        return Optional.fromNullable(startGap);
    }

    @Override
    public Optional<String> getTitle()
    {
        return Optional.fromNullable(title);
    }

    @Override
    public boolean isFixedScope()
    {
        // An episode counts as fixed scope exactly when it has no fixed end time, whatever its
        // start time is.
        return fixedEndTime == null;
    }

    @Override
    public String toString()
    {
        // The text leaves out streamId and laterRelease. Two episodes can therefore print the same
        // while equals, which also compares those fields, still tells them apart.
        return "Episode [id=" + id + ", fixedStartTime=" + fixedStartTime + ", fixedEndTime=" + fixedEndTime
                + ", startGap=" + startGap + ", title=" + title + "]";
    }

    @Override
    public final int hashCode()
    {
        return HashCodeBuilder.reflectionHashCode(this);
    }

    @Override
    public final boolean equals(final Object obj)
    {
        return EqualsBuilder.reflectionEquals(this, obj);
    }

    @Override
    public String getStreamId()
    {
        return streamId;
    }

    @Override
    public boolean isLaterRelease()
    {
        return laterRelease;
    }

}
