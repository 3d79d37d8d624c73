package com.alnono.roadmap.common.scheduling;

/**
 * The state a calculation ends in.
 */
public enum CalculationState
{
    /**
     * The only constant, so values() holds just this one.
     */
    ERROR
}
