/*
 * Stores a float value for each integer time from 0 up to an inclusive bound, in one array of
 * bound plus one entries. All entries start at zero unless a fill value is given. Reads and writes
 * above the bound are refused rather than grown, and range additions are cut off at the bound.
 * merge builds a new function holding the point-wise sum of two functions whose bounds may differ.
 */
package com.alnono.roadmap.common.scheduling.retrafo.stats.bottleneck;

import com.google.common.base.Optional;

import java.util.Arrays;

import org.apache.commons.lang3.builder.EqualsBuilder;
import org.apache.commons.lang3.builder.HashCodeBuilder;

public class BoundedDiscreteStepFunction implements IBoundedDiscreteStepFunction {

    private final float[] array;

    public BoundedDiscreteStepFunction(int timeBoundInclusive) {
        array = new float[timeBoundInclusive + 1];
    }


    public BoundedDiscreteStepFunction(float value, int timeBoundInclusive) {
        array = new float[timeBoundInclusive + 1];
        for (int i = 0; i < array.length; i++) {
            array[i] = value;
        }
    }

    @Override
    public Optional<Float> getAt(int x) {
        if (x > getBound()) {
            return Optional.absent();
        }
        return Optional.of(array[x]);
    }


    @Override
    public boolean addBetween(int start, int end, float value) {
        // The range is inclusive at both ends and stops at the bound. Example: with bound 5,
        // addBetween(3, 8, 2) adds 2 at 3, 4 and 5 and returns false.
        for (int i = start; i <= Math.min(end, array.length - 1); i++) {
            array[i] += value;
        }
        return end <= array.length - 1;
    }

    @Override
    public void multiply(float factor) {
        for (int i = 0; i < array.length; i++) {
            array[i] = array[i] * factor;
        }
    }

    @Override
    public final int hashCode() {
        // Both work by reflection over the array field, so two functions count as equal when their
        // arrays hold the same values.
        return HashCodeBuilder.reflectionHashCode(this);
    }

    @Override
    public final boolean equals(Object obj) {
        return EqualsBuilder.reflectionEquals(this, obj);
    }

    @Override
    public String toString() {
        return "BoundedDiscreteStepFunction [" + Arrays.toString(array) + "]";
    }

    @Override
    public boolean setAt(int x, float value) {
        if (x > getBound()) {
            return false;
        }
        array[x] = value;
        return true;
    }

    @Override
    public int getBound() {
        return array.length - 1;
    }

    public static IBoundedDiscreteStepFunction merge(IBoundedDiscreteStepFunction function1,
                                                     IBoundedDiscreteStepFunction function2) {
        int newBound = Math.max(function1.getBound(), function2.getBound());
        IBoundedDiscreteStepFunction newFunction = new BoundedDiscreteStepFunction(newBound);

        // Beyond a function's own bound its value counts as zero. For bounds 2 and 4 the result
        // has bound 4, and its last two entries come from the longer function alone.
        for (int i = 0; i <= newBound; i++) {
            float value1 = 0;
            if (i <= function1.getBound()) {
                value1 = function1.getAt(i).get();
            }
            float value2 = 0;
            if (i <= function2.getBound()) {
                value2 = function2.getAt(i).get();
            }
            newFunction.setAt(i, value1 + value2);
        }
        return newFunction;
    }

}
