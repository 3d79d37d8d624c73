/*
 * Holds one agile sprint's data in final fields and answers whether two sprints share more than a
 * day of calendar time. Instances are built either from explicit values or from a bridge-layer
 * sprint, whose state is mapped onto this type's State by constant name. The getters return the
 * stored values unchanged.
 */
package com.atlassian.rm.jpo.env.sprints;

import com.google.common.base.Optional;

import org.joda.time.DateTime;
import org.joda.time.Days;
import org.joda.time.Duration;
import org.joda.time.Interval;
import org.joda.time.ReadableInstant;

public class JiraAgileSprint implements AgileSprint
{
    /**
     * A standard 24-hour duration that ignores time zone and daylight-saving shifts; it is the
     * strict threshold for overlap.
     */
    private static final Duration ONE_DAY = Days.ONE.toStandardDuration();

    private final long id;
    private final String title;
    private final Optional<Long> agileBoardId;
    private final State state;
    private final Optional<Long> sequence;
    private final Optional<DateTime> startDate;
    private final Optional<DateTime> endDate;
    private final Optional<DateTime> completeDate;

    /**
     * Package-private so code in this package can build a sprint from raw values without a bridge
     * object; no argument is checked.
     */
    JiraAgileSprint(long id, String title, Optional<Long> agileBoardId, JiraAgileSprint.State state,
                    Optional<Long> sequence, Optional<DateTime> startDate, Optional<DateTime> endDate,
                    Optional<DateTime> completeDate)
    {
        this.id = id;
        this.title = title;
        this.agileBoardId = agileBoardId;
        this.state = state;
        this.sequence = sequence;
        this.startDate = startDate;
        this.endDate = endDate;
        this.completeDate = completeDate;
    }

    public JiraAgileSprint(com.atlassian.rm.common.bridges.agile.sprints.AgileSprint agileSprint)
    {
        this.id = agileSprint.getId();
        this.title = agileSprint.getTitle();
        this.agileBoardId = agileSprint.getAgileBoardId();
        // States are matched by enum constant name, so a bridge state with no same-named constant
        // here makes valueOf throw IllegalArgumentException.
        this.state = State.valueOf(agileSprint.getState().name());
        this.sequence = agileSprint.getSequence();
        this.startDate = agileSprint.getStartDateTime();
        this.endDate = agileSprint.getEndDateTime();
        this.completeDate = agileSprint.getCompleteDateTime();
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
    public boolean isOverlappingMoreThanOneDay(final AgileSprint otherSprint)
    {
        // If either sprint lacks a start or an end date, no interval can be built and the method
        // falls through to false.
        if (getStartDateTime().isPresent()
            && getEndDateTime().isPresent()
            && otherSprint.getStartDateTime().isPresent()
            && otherSprint.getEndDateTime().isPresent()) {

            // Joda's Interval constructor throws IllegalArgumentException when an end date
            // precedes its start.
            Interval thisSprintInterval = new Interval((ReadableInstant) getStartDateTime().get(),
                                                       (ReadableInstant) getEndDateTime().get());
            Interval otherSprintInterval = new Interval((ReadableInstant) otherSprint.getStartDateTime().get(),
                                                        (ReadableInstant) otherSprint.getEndDateTime().get()
            );

            // overlap returns null when the intervals are disjoint or only touch end to start. The
            // length test is strict: sprints running from the 1st to the 10th and from the 9th to
            // the 20th, all at midnight, share exactly 24 hours and yield false. If the second
            // sprint starts at noon on the 8th, they share 36 hours and yield true.
            Interval overlap = thisSprintInterval.overlap(otherSprintInterval);
            if (overlap != null) {
                return overlap.toDuration().isLongerThan(ONE_DAY);
            }
        }
        return false;
    }
}
