/*
 * Holds one episode of a stream as an immutable value: a required id and stream id, optional fixed
 * start and end times, an optional start gap and title, and a later-release flag. Nullable fields
 * are kept as null and wrapped in a Guava Optional by each getter, and the two time-span
 * predicates read those Optionals. Equality and hashing compare every field by reflection.
 */
package com.atlassian.rm.jpo.scheduling.roadmap.scheduling.data.time;

import com.atlassian.rm.jpo.scheduling.util.PreconditionUtils;
import com.google.common.base.Objects;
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


  public Episode(final String id,
                 @Nullable final Integer fixedStartTime,
                 @Nullable final Integer fixedEndTime,
                 @Nullable final Integer startGap,
                 @Nullable final String title,
                 final String streamId,
                 final boolean laterRelease) {
    this.id = Preconditions.checkNotNull(id, "id must not be null");
    // Both fixed times go through PreconditionUtils.checkArgumentNullableNonNegative, and its
    // return value is what gets stored; startGap and title are stored as given.
    this.fixedStartTime = PreconditionUtils.checkArgumentNullableNonNegative(fixedStartTime);
    this.fixedEndTime = PreconditionUtils.checkArgumentNullableNonNegative(fixedEndTime);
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
    // Fixed scope here means only that there is no fixed end time, whatever the start time or gap.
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
    // True when there is a fixed end plus either a fixed start or no start gap: end 10 with no
    // start and no gap gives true, while end 10 with gap 3 and no start gives false.
    return (getFixedStartTime().isPresent() || !getStartGap().isPresent()) && getFixedEndTime().isPresent();
  }

  @Override
  public String toString() {
    return Objects
        .toStringHelper(this)
        .add("id", id)
        .add("fixedStartTime", fixedStartTime)
        .add("fixedEndTime", fixedEndTime)
        .add("startGap", startGap)
        .add("title", title)
        .add("streamId",streamId)
        .add("laterRelease",laterRelease)
        .toString();
  }

  @Override
  public final int hashCode() {
    // Declared final together with equals, so subclasses cannot split the pairing; the reflection
    // covers all seven fields.
    return HashCodeBuilder.reflectionHashCode(this);
  }

  @Override
  public final boolean equals(final Object obj) {
    return EqualsBuilder.reflectionEquals(this, obj);
  }
}
