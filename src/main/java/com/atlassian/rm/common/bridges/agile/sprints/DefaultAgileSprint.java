/*
 * Immutable sprint value built through a fluent Builder. The Builder collects board id and
 * sequence as nullable Longs, which the constructor wraps in Optional. Dates arrive either as
 * Optional<DateTime> or through deprecated epoch-millisecond Long overloads that convert to UTC.
 * builder(AgileSprint) copies all fields from any AgileSprint so a copy can be changed and
 * rebuilt. equals and hashCode both cover all eight fields.
 */
package com.atlassian.rm.common.bridges.agile.sprints;

import com.google.common.base.Optional;

import org.apache.commons.lang3.builder.EqualsBuilder;
import org.apache.commons.lang3.builder.HashCodeBuilder;
import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;

public class DefaultAgileSprint implements AgileSprint
{
    private final long id;
    private final Optional<Long> agileBoardId;
    private final State state;
    private final String title;
    private final Optional<Long> sequence;
    private final Optional<DateTime> startDate;
    private final Optional<DateTime> endDate;
    private final Optional<DateTime> completeDate;

    /**
     * Private, so instances come only from Builder.build; dates arrive already wrapped while board
     * id and sequence arrive nullable.
     */
    private DefaultAgileSprint(final long id,
            final String title,
            final Long agileBoardId,
            final State state,
            final Long sequence,
            final Optional<DateTime> startDate,
            final Optional<DateTime> endDate,
            final Optional<DateTime> completeDate)
    {
        this.id = id;
        this.title = title;
        // A null board id or sequence becomes absent, so the getters never return null for these
        // two.
        this.agileBoardId = Optional.fromNullable(agileBoardId);
        this.state = state;
        this.sequence = Optional.fromNullable(sequence);
        // Date Optionals are stored as given; the Builder defaults them to absent, so unset dates
        // are absent rather than null.
        this.startDate = startDate;
        this.endDate = endDate;
        this.completeDate = completeDate;
    }

    @Override
    public long getId()
    {
        return id;
    }

    @Override
    public String getTitle()
    {
        return title;
    }

    @Override
    public Optional<Long> getAgileBoardId()
    {
        return agileBoardId;
    }

    @Override
    public State getState()
    {
        return state;
    }

    @Override
    public Optional<Long> getSequence()
    {
        return sequence;
    }

    @Override
    public Optional<DateTime> getStartDateTime()
    {
        return startDate;
    }

    @Override
    public Optional<DateTime> getEndDateTime()
    {
        return endDate;
    }

    @Override
    public Optional<DateTime> getCompleteDateTime()
    {
        return completeDate;
    }

    @Override
    public boolean equals(Object o)
    {
        if (this == o)
            return true;
        // Comparing classes, not instanceof, means a sprint never equals another AgileSprint
        // implementation or a subclass holding the same data.
        if (o == null || getClass() != o.getClass())
            return false;

        DefaultAgileSprint that = (DefaultAgileSprint) o;

        // Joda DateTime equality also compares chronology and zone, so the same instant held in
        // UTC and in another zone makes two sprints unequal.
        return new EqualsBuilder()
                .append(id, that.id)
                .append(agileBoardId, that.agileBoardId)
                .append(state, that.state)
                .append(title, that.title)
                .append(sequence, that.sequence)
                .append(startDate, that.startDate)
                .append(endDate, that.endDate)
                .append(completeDate, that.completeDate)
                .isEquals();
    }

    @Override
    public int hashCode()
    {
        // Fields go in the same order as in equals, so equal sprints always get equal hash codes.
        return new HashCodeBuilder(17, 37)
                .append(id)
                .append(agileBoardId)
                .append(state)
                .append(title)
                .append(sequence)
                .append(startDate)
                .append(endDate)
                .append(completeDate)
                .toHashCode();
    }

    public static Builder builder(final AgileSprint agileSprint)
    {
        // Board id and sequence are unwrapped with orNull because those setters take nullable
        // Longs, and the constructor rewraps them. Dates stay Optional, which selects the
        // non-deprecated overloads, so they are copied without conversion.
        return new Builder()
                .id(agileSprint.getId())
                .title(agileSprint.getTitle())
                .agileBoardId(agileSprint.getAgileBoardId().orNull())
                .state(agileSprint.getState())
                .sequence(agileSprint.getSequence().orNull())
                .startDate(agileSprint.getStartDateTime())
                .endDate(agileSprint.getEndDateTime())
                .completeDate(agileSprint.getCompleteDateTime());
    }

    public static class Builder
    {
        /**
         * Never validated by build: an unset id stays 0, and an unset title or state stays null.
         */
        private long id;
        private String title;
        private Long agileBoardId;
        private State state;
        private Long sequence;
        /**
         * Absent by default, so a sprint built without dates reports each date as missing.
         */
        private Optional<DateTime> startDate = Optional.absent();
        private Optional<DateTime> endDate = Optional.absent();
        private Optional<DateTime> completeDate = Optional.absent();

        public Builder id(final long id)
        {
            this.id = id;
            return this;
        }

        public Builder title(final String title)
        {
            this.title = title;
            return this;
        }

        public Builder agileBoardId(final Long agileBoardId)
        {
            this.agileBoardId = agileBoardId;
            return this;
        }

        public Builder state(final State state)
        {
            this.state = state;
            return this;
        }

        public Builder sequence(final Long sequence)
        {
            this.sequence = sequence;
            return this;
        }

        /**
         * @param startDate timestamp to be converted into UTC DateTime
         * @Deprecated use {@link #startDate(Optional)}
         */
        @Deprecated
        public Builder startDate(final Long startDate)
        {
            // Converts through toUtcDateTime; a null timestamp clears the date to absent.
            this.startDate = toUtcDateTime(startDate);
            return this;
        }

        /**
         * @param startDate UTC DateTime if present!
         */
        public Builder startDate(final Optional<DateTime> startDate)
        {
            // No zone conversion is done here, so a DateTime in another zone is kept as is and
            // affects equals.
            this.startDate = startDate;
            return this;
        }

        /**
         * Reads the value as milliseconds since the epoch: null gives absent, and 1000 gives one
         * second after the epoch in UTC.
         */
        private Optional<DateTime> toUtcDateTime(Long startDate)
        {
            if (startDate == null)
            {
                return Optional.absent();
            }
            // UTC is fixed, so the result does not depend on the JVM default time zone.
            return Optional.of(new DateTime(startDate, DateTimeZone.UTC));
        }

        /**
         * @param endDate timestamp to be converted into UTC DateTime
         * @Deprecated use {@link #endDate(Optional)}
         */
        @Deprecated
        public Builder endDate(final Long endDate)
        {
            // Same conversion as startDate(Long); null clears the end date.
            this.endDate = toUtcDateTime(endDate);
            return this;
        }


        /**
         * @param endDate UTC DateTime if present!
         */
        public Builder endDate(final Optional<DateTime> endDate)
        {
            this.endDate = endDate;
            return this;
        }

        /**
         * @param completeDate timestamp to be converted into UTC DateTime
         * @Deprecated use {@link #completeDate(Optional)}
         */
        @Deprecated
        public Builder completeDate(final Long completeDate)
        {
            // Same conversion as startDate(Long); null clears the complete date.
            this.completeDate = toUtcDateTime(completeDate);
            return this;
        }

        /**
         * @param completeDate UTC DateTime if present!
         */
        public Builder completeDate(final Optional<DateTime> completeDate)
        {
            this.completeDate = completeDate;
            return this;
        }

        public DefaultAgileSprint build()
        {
            // Each call makes a new sprint from the current builder state, so later setter calls
            // do not change sprints already built.
            return new DefaultAgileSprint(id, title, agileBoardId, state, sequence, startDate, endDate, completeDate);
        }
    }
}
