// Stand-in for the agile add-on's API: a sprint of a board; sprints are equal when their ids are.
package com.atlassian.greenhopper.service.sprint;

import java.util.Objects;

import org.joda.time.DateTime;

public class Sprint
{
    public enum State
    {
        FUTURE,
        ACTIVE,
        CLOSED
    }

    private final Long id;
    private final String name;
    private final Long rapidViewId;
    private final State state;
    private final Long sequence;
    private final DateTime startDate;
    private final DateTime endDate;
    private final DateTime completeDate;

    private Sprint(final SprintBuilder builder)
    {
        this.id = builder.id;
        this.name = builder.name;
        this.rapidViewId = builder.rapidViewId;
        this.state = builder.state;
        this.sequence = builder.sequence;
        this.startDate = builder.startDate;
        this.endDate = builder.endDate;
        this.completeDate = builder.completeDate;
    }

    public static SprintBuilder builder()
    {
        return new SprintBuilder();
    }

    public Long getId()
    {
        return id;
    }

    public String getName()
    {
        return name;
    }

    public Long getRapidViewId()
    {
        return rapidViewId;
    }

    public State getState()
    {
        return state;
    }

    public Long getSequence()
    {
        return sequence;
    }

    public DateTime getStartDate()
    {
        return startDate;
    }

    public DateTime getEndDate()
    {
        return endDate;
    }

    public DateTime getCompleteDate()
    {
        return completeDate;
    }

    @Override
    public boolean equals(final Object o)
    {
        return o instanceof Sprint && Objects.equals(id, ((Sprint) o).id);
    }

    @Override
    public int hashCode()
    {
        return Objects.hashCode(id);
    }

    public static class SprintBuilder
    {
        private Long id;
        private String name;
        private Long rapidViewId;
        private State state;
        private Long sequence;
        private DateTime startDate;
        private DateTime endDate;
        private DateTime completeDate;

        public SprintBuilder id(final Long id)
        {
            this.id = id;
            return this;
        }

        public SprintBuilder name(final String name)
        {
            this.name = name;
            return this;
        }

        public SprintBuilder rapidViewId(final Long rapidViewId)
        {
            this.rapidViewId = rapidViewId;
            return this;
        }

        public SprintBuilder state(final State state)
        {
            this.state = state;
            return this;
        }

        public SprintBuilder sequence(final Long sequence)
        {
            this.sequence = sequence;
            return this;
        }

        public SprintBuilder startDate(final DateTime startDate)
        {
            this.startDate = startDate;
            return this;
        }

        public SprintBuilder endDate(final DateTime endDate)
        {
            this.endDate = endDate;
            return this;
        }

        public SprintBuilder completeDate(final DateTime completeDate)
        {
            this.completeDate = completeDate;
            return this;
        }

        public Sprint build()
        {
            return new Sprint(this);
        }
    }
}
