/*
 * Treats time steps as days of seven-day weeks with five work days. Step 12 has remainder 5 and is
 * off; step 14 is on.
 */
package com.atlassian.rm.jpo.schedulingx.generate;

import com.atlassian.rm.jpo.scheduling.roadmap.scheduling.data.group.WeeklyWorkDayDefinition;

class PreCalculatedWeeklyWorkDayFunction implements WeeklyWorkDayDefinition
{
    @Override
    public boolean isWorkTimeStep(int timeStep)
    {
        return (timeStep % 7 < 5);
    }

    @Override
    public int getWorkDaysPerWeek()
    {
        return 5;
    }
}
