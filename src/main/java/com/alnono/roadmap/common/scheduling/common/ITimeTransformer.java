package com.alnono.roadmap.common.scheduling.common;

/**
 * Converts between instants (epoch milliseconds) and the scheduling's time steps (days).
 */
public interface ITimeTransformer
{
    /**
     * The start of the time step's day.
     */
    long getInstant(int timeStep);

    /**
     * The time step of the day the instant lies in.
     */
    int getTimestep(long instant);
}
