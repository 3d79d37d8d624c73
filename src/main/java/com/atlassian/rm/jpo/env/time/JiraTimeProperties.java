/*
 * Supplies working hours per day and days per week by reading two application properties through
 * getValue and parsing each string as a double on every call. Nothing is cached, so a changed
 * setting shows on the next call.
 */
package com.atlassian.rm.jpo.env.time;

import com.atlassian.rm.common.env.properties.ApplicationPropertiesAccessor;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component ("com.atlassian.rm.jpo.env.time.JiraTimeProperties")
class JiraTimeProperties implements EnvironmentTimeProperties
{
    private final ApplicationPropertiesAccessor applicationPropertiesAccessor;


    @Autowired
    public JiraTimeProperties(final ApplicationPropertiesAccessor applicationPropertiesAccessor)
    {
        this.applicationPropertiesAccessor = applicationPropertiesAccessor;
    }

    @Override
    public double getHoursPerDay()
    {
        // A value that is not numeric, such as "8h", makes Double.parseDouble throw
        // NumberFormatException.
        return Double.parseDouble(getValue("jira.timetracking.hours.per.day"));
    }

    @Override
    public double getDaysPerWeek()
    {
        return Double.parseDouble(getValue("jira.timetracking.days.per.week"));
    }

    // Falls back to the property's default when no value is set, then unwraps the returned
    // container with get().
    private String getValue(final String propertyKey)
    {
        return applicationPropertiesAccessor.getPropertyValueOrDefault(propertyKey).get();
    }
}
