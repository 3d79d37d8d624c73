/*
 * Holds the scheduling data of one episode as an immutable value: its id, its stream, an optional
 * fixed start and end, an optional start gap and title, and a later-release flag. The constructor
 * rejects a null id or stream and passes both fixed times through the PreconditionUtils check. The
 * getters wrap the nullable fields in Optional. Equality and hashing are reflective over the
 * fields.
 */
package com.atlassian.rm.jpo.scheduling.roadmap.scheduling.data.time;

import com.atlassian.rm.jpo.scheduling.util.PreconditionUtils;
import com.google.common.base.MoreObjects;
import com.google.common.base.Optional;
import com.google.common.base.Preconditions;

import javax.annotation.Nullable;

import org.apache.commons.lang3.builder.EqualsBuilder;
import org.apache.commons.lang3.builder.HashCodeBuilder;

public class Episode implements IEpisode {

    private final String id;
    private final Integer fixedStartTime;
    private final Integer fixedEndTime;
    private final Integer startGap;
    private final String title;
    private final String streamId;
    private final boolean laterRelease;

    public Episode(final String id, @Nullable final Integer fixedStartTime, @Nullable final Integer fixedEndTime, @Nullable final Integer startGap,
                   @Nullable final String title, final String streamId, final boolean laterRelease) {
        this.id = Preconditions.checkNotNull(id, "id must not be null");
        this.fixedStartTime = PreconditionUtils.checkArgumentNullableNonNegative(fixedStartTime);
        this.fixedEndTime = PreconditionUtils.checkArgumentNullableNonNegative(fixedEndTime);
        // Unlike the fixed times, the start gap goes through no check.
        this.startGap = startGap;
        this.title = title;
        this.streamId = Preconditions.checkNotNull(streamId, "stream id must not be null");
        this.laterRelease = laterRelease;
    }

    @Override
    public String getId() {
        return id;
    }

    @Override
    public Optional<Integer> getFixedEndTime() {
        return Optional.fromNullable(fixedEndTime);
    }

    @Override
    public Optional<Integer> getFixedStartTime() {
        return Optional.fromNullable(fixedStartTime);
    }

    @Override
    public Optional<Integer> getStartGap() {
        return Optional.fromNullable(startGap);
    }

    @Override
    public Optional<String> getTitle() {
        return Optional.fromNullable(title);
    }

    @Override
    public boolean isFixedScope() {
        // Fixed scope depends only on the absence of a fixed end time; a fixed start does not
        // change it.
        return fixedEndTime == null;
    }

    @Override
    public String getStreamId() {
        return streamId;
    }

    @Override
    public boolean isLaterRelease() {
        return laterRelease;
    }

    @Override
    public boolean hasDefinedTimeSpan() {
        // A span is defined when there is a fixed end and either a fixed start or no start gap.
        // E.g. start null, gap 2, end 10 gives false; start null, gap null, end 10 gives true;
        // start 1, gap 2, end 10 gives true.
        return (getFixedStartTime().isPresent() || !getStartGap().isPresent()) && getFixedEndTime().isPresent();
    }

    @Override
    public String toString() {
        // @formatter:off
        return MoreObjects.toStringHelper(this)
            .add("id", id)
            .add("fixedStartTime", fixedStartTime)
            .add("fixedEndTime", fixedEndTime)
            .add("startGap", startGap)
            .add("title", title)
            .add("streamId", streamId)
            .add("laterRelease", laterRelease)
            .toString();
        // @formatter:on
    }

    @Override
    public final int hashCode() {
        // Reflective hashing covers every field, including title and laterRelease, to match the
        // reflective equals below; final keeps subclasses from breaking that pairing.
        return HashCodeBuilder.reflectionHashCode(this);
    }

    @Override
    public final boolean equals(final Object obj) {
        return EqualsBuilder.reflectionEquals(this, obj);
    }
}
