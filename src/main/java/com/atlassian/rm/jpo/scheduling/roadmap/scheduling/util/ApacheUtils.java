/*
 * Builds 0/1 coefficient vectors of a given length for linear program constraints.
 */
package com.atlassian.rm.jpo.scheduling.roadmap.scheduling.util;

import com.atlassian.rm.jpo.scheduling.roadmap.scheduling.math.lp.IIndexedVariable;

import java.util.Collection;

/**
 * Coefficient vectors for commons-math linear programs.
 */
public abstract class ApacheUtils
{
    private ApacheUtils()
    {
    }

    /**
     * 1 at the index of each given variable, 0 elsewhere.
     */
    public static double[] createSetCoefficients(final Collection<? extends IIndexedVariable> variables, final int variableCount)
    {
        // Each index must lie in 0 to variableCount - 1, or the array write throws; a repeated
        // index just sets 1 again.
        final double[] coefficients = new double[variableCount];
        for (final IIndexedVariable variable : variables)
        {
            coefficients[variable.getIndex()] = 1;
        }
        return coefficients;
    }

    /**
     * 1 at each given index, 0 elsewhere.
     */
    public static double[] createOneCoefficients(final Collection<Integer> indices, final int variableCount)
    {
        final double[] coefficients = new double[variableCount];
        // Example: indices {0, 2} with count 4 give [1, 0, 1, 0]; a null element fails when
        // unboxed.
        for (final int index : indices)
        {
            coefficients[index] = 1;
        }
        return coefficients;
    }
}
