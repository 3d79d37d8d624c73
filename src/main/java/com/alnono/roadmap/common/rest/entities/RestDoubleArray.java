package com.alnono.roadmap.common.rest.entities;

/**
 * A list of numbers as a REST entity.
 */
public class RestDoubleArray
{
    private final double[] values;

    public RestDoubleArray(final double[] values)
    {
        // The array is kept as given, not copied, so later writes to it show through.
        this.values = values;
    }

    public double[] getValues()
    {
        return values;
    }
}
