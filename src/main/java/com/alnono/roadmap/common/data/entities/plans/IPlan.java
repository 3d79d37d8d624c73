package com.alnono.roadmap.common.data.entities.plans;

/**
 * A plan of the older generation.
 */
public interface IPlan
{
    String getId();

    String getTitle();

    /**
     * The name of the unit its estimates count (PlanningUnit.unit()).
     */
    String getPlanningUnit();

    /**
     * The working hours of a day, for estimates in days.
     */
    double getHoursPerDay();

    class Impl implements IPlan
    {
        private final String id;
        private final String title;
        /**
         * Compare it with PlanningUnit.unit(), such as "story-points", not with the enum
         * constant's name.
         */
        private final String planningUnit;
        /**
         * A primitive, so never null, but nothing here keeps it above zero. With 8, an estimate of
         * 2 days is 16 hours.
         */
        private final double hoursPerDay;

        public Impl(final String id, final String title, final String planningUnit, final double hoursPerDay)
        {
            this.id = id;
            this.title = title;
            this.planningUnit = planningUnit;
            this.hoursPerDay = hoursPerDay;
        }

        @Override
        public String getId()
        {
            return id;
        }

        @Override
        public String getTitle()
        {
            return title;
        }

        @Override
        public String getPlanningUnit()
        {
            return planningUnit;
        }

        @Override
        public double getHoursPerDay()
        {
            return hoursPerDay;
        }
    }
}
