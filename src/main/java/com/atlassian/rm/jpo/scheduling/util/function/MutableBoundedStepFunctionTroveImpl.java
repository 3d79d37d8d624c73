/*
 * Represents a float step function over the integer range from start to end as sorted breakpoints
 * xs with parallel values ys. The value at x is the one at the greatest breakpoint not after x,
 * and the first and last breakpoints are the bounds. Writes go through setAtWithIndex, which
 * inserts breakpoints at x and, when needed, at x+1, so xs and ys grow and shrink together.
 * getZeroIntervals reads the same lists to report the runs whose value is exactly 0.
 */
package com.atlassian.rm.jpo.scheduling.util.function;

import com.atlassian.pocketknife.api.logging.Log;
import com.google.common.base.Preconditions;
import com.google.common.collect.Lists;

import gnu.trove.list.array.TFloatArrayList;

import java.util.Collections;
import java.util.List;

/**
 * A bounded implementation of the {@link MutableBoundedStepFunction} using TROVE collections.
 */
public class MutableBoundedStepFunctionTroveImpl implements MutableBoundedStepFunction
{
    private static final Log LOGGER = Log.with(MutableBoundedStepFunctionTroveImpl.class);
    final List<Integer> xs;
    final TFloatArrayList ys;

    public MutableBoundedStepFunctionTroveImpl(final int start, final int end, final float value)
    {
        Preconditions.checkArgument(start <= end, "start point must be smaller end point");
        xs = Lists.newArrayList();
        ys = new TFloatArrayList();
        xs.add(start);
        ys.add(value);
        if(start != end)
        {
            xs.add(end);
            ys.add(value);
        }
    }

    /*getters and setters*/
    @Override
    public int getLowerSpecificationBound()
    {
        return xs.get(0);
    }

    @Override
    public float getAt(int x)
    {

        int index = Collections.binarySearch(xs, x);
        if(index >= 0)
        {
            return ys.get(index);
        }

        // With xs [5,20] and ys [3,3], x=9 gives insertion point 1 and returns 3. Insertion point
        // 0 means x is below 5, and ys.size() means x is above 20.
        final int insertionPoint = -index-1;
        if(insertionPoint ==0)
        {
            throw new IllegalArgumentException();
        }
        if(insertionPoint >= ys.size())
        {
            throw new IllegalArgumentException();
        }
        else
        {
            return ys.get(insertionPoint-1);
        }

    }

    @Override
    public boolean contains(int timeStep)
    {
        return xs.get(0) <= timeStep && timeStep <= xs.get((xs.size() - 1));
    }

    @Override
    public int getUpperSpecificationBound()
    {
        return xs.get(xs.size() - 1);
    }

    /*mutators*/

    @Override
    public void setAt(int x, float y)
    {
        //await bounds check
        if(xs.get(0) <= x && x<= xs.get(xs.size() -1) )
        {
            setAtWithIndex(x, y);
            return;
        }
        else
        {
            LOGGER.warn("invalid function call for: %s", x);
            return;
        }

    }

    @Override
    public void setIn(int startInclusive, int endInclusive, float y)
    {
        //cut bounds at limits
        if(xs.get(0)> startInclusive)
        {
            startInclusive = xs.get(0);
        }
        if(endInclusive> xs.get(xs.size()-1))
        {
            endInclusive = xs.get(xs.size()-1);
        }

        //if bounds are in reverse order, return
        if(startInclusive > endInclusive)
        {
            return;
        }


        // The start is written first, so the end write's index counts any breakpoints the start
        // write added.
        final int listStartIndex = Math.max(setAtWithIndex(startInclusive, y), 0);
        final int listEndIndex = Math.min(setAtWithIndex(endInclusive, y), xs.size()-1);

        // Removes the breakpoints strictly between both indices, all at listStartIndex+1, so the
        // run carries y with no stale steps inside it.
        for (int i=listStartIndex+1; i < listEndIndex; i++)
        {
            ys.remove(listStartIndex+1, 1);
            xs.remove(listStartIndex+1);
        }

    }

    @Override
    public List<IIntegerInterval> getZeroIntervals()
    {
        List<IIntegerInterval> intervals = Lists.newArrayList();
        boolean inZeroInterval = false;
        int nextStart = Integer.MIN_VALUE;
        // A zero breakpoint opens a run unless it is the last breakpoint, and the next nonzero
        // breakpoint closes the run one step before itself. Consecutive zero breakpoints merge, so
        // xs [0,3,4,10] with ys [5,0,0,2] gives one interval from 3 to 9. The test against 0 is
        // exact, so 0.001 does not count.
        for (int i = 0; i < xs.size(); i++)
        {
            if (!inZeroInterval && ys.get(i) == 0 && i != xs.size() - 1)
            {
                inZeroInterval = true;
                nextStart = xs.get(i);

            }
            else if (inZeroInterval && ys.get(i) != 0)
            {
                inZeroInterval = false;
                intervals.add(new IntegerInterval(nextStart, xs.get(i) - 1));
            }
            else if (inZeroInterval && i == xs.size() - 1)
            {
                // A run still open at the last breakpoint, whose value must be 0 to reach this
                // branch, ends at the upper bound itself.
                intervals.add(new IntegerInterval(nextStart, xs.get(i)));
            }
            else if (!inZeroInterval && i == xs.size() - 1 && ys.get(i) == 0)
            {
                // A zero only at the last breakpoint gives a one-step interval at the upper bound.
                intervals.add(new IntegerInterval(xs.get(i), xs.get(i)));
            }
        }
        return intervals;
    }

    /**
     * To reduce search complexity for position, we set values and return number of position where the real set
     * has happened.
     *
     * @return determined index at which set executed in lists
     */
    private int setAtWithIndex(int x, float y)
    {
        // getAt runs before any insertion: it throws for x outside the bounds, and its value is
        // what the step at x+1 keeps.
        float oldValue = getAt(x);
        int index = Collections.binarySearch(xs, x);
        int listSize = ys.size();

        if(index >= 0)
        {
            //if x is found, update value
            //need to guard for update with existing point at x+1
            if(index< listSize-1)
            {
                // x+1 is inserted with the old value unless it is already the next breakpoint, so
                // the write affects x alone. At the last breakpoint nothing follows.
                int nextX = xs.get(index+1);
                if(nextX != x+1)
                {
                    xs.add(index+1, x+1);
                    ys.insert(index+1, toArray(oldValue));
                }
            }
            ys.set(index, y);
            return index;
        }

        final int insertionPoint = -index-1;
        if(insertionPoint ==0)
        {
            return -1;
        }

        if(insertionPoint >= listSize)
        {
            return listSize;
        }

        final int nextX = xs.get(insertionPoint);
        // With xs [0,10], ys [1,1] and setAt(6,4), 7 is added with 1, and then 6 with 4 at the
        // same index. This gives xs [0,6,7,10] and ys [1,4,1,1].
        if(nextX != x+1)
        {
            xs.add(insertionPoint, x+1);
            ys.insert(insertionPoint, toArray(oldValue));
        }


        ys.insert(insertionPoint, toArray(y));
        xs.add(insertionPoint, x);
        return insertionPoint;
    }

    /*factories*/

    private float[] toArray(float value)
    {
        return new float[] {value};
    }

    public static MutableBoundedStepFunctionTroveImpl create(final int start, final int end, final float value)
    {
        return new MutableBoundedStepFunctionTroveImpl(start, end, value);
    }

}
