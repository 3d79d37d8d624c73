// Stand-in for the agile add-on's API: a board's working-days configuration (its time zone).
package com.atlassian.greenhopper.model.rapid;

public class WorkingDaysConfig
{
    private final String timezoneId;

    private WorkingDaysConfig(final String timezoneId)
    {
        this.timezoneId = timezoneId;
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
        return new Builder().timezoneId(config.timezoneId);
    }

    public static class Builder
    {
        private String timezoneId;

        public Builder timezoneId(final String timezoneId)
        {
            this.timezoneId = timezoneId;
            return this;
        }

        public WorkingDaysConfig build()
        {
            return new WorkingDaysConfig(timezoneId);
        }
    }
}
