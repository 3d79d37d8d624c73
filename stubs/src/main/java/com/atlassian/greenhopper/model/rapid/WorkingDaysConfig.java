// Stand-in for the agile add-on's API: a board's working-days configuration (its time zone).
package com.atlassian.greenhopper.model.rapid;

public class WorkingDaysConfig
{
    private final Long rapidViewId;
    private final String timezoneId;

    private WorkingDaysConfig(final Long rapidViewId, final String timezoneId)
    {
        this.rapidViewId = rapidViewId;
        this.timezoneId = timezoneId;
    }

    public Long getRapidViewId()
    {
        return rapidViewId;
    }

    public String getTimezoneId()
    {
        return timezoneId;
    }

    public static Builder builder()
    {
        return new Builder();
    }

    public static Builder builder(final WorkingDaysConfig config)
    {
        return new Builder().rapidViewId(config.rapidViewId).timezoneId(config.timezoneId);
    }

    public static class Builder
    {
        private Long rapidViewId;
        private String timezoneId;

        public Builder rapidViewId(final Long rapidViewId)
        {
            this.rapidViewId = rapidViewId;
            return this;
        }

        public Builder timezoneId(final String timezoneId)
        {
            this.timezoneId = timezoneId;
            return this;
        }

        public WorkingDaysConfig build()
        {
            return new WorkingDaysConfig(rapidViewId, timezoneId);
        }
    }
}
