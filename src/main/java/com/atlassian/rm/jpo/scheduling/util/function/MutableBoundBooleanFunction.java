/*
 * Represents a boolean step function over the integer range from start to end. It is stored as
 * sorted breakpoints xs with parallel byte values ys, where 1 means true and 0 means false. The
 * value at x is the one at the greatest breakpoint not after x, and the first and last breakpoints
 * are the bounds. setAt and setIn go through setAtWithIndex, which adds breakpoints at x and, when
 * needed, at x+1 so a change touches only the intended steps. xs and ys must stay the same length
 * and in matching order.
 */
package com.atlassian.rm.jpo.scheduling.util.function;

import com.atlassian.pocketknife.api.logging.Log;
import com.google.common.base.Preconditions;
import com.google.common.collect.Lists;

import gnu.trove.list.array.TByteArrayList;

import java.util.Collections;
import java.util.List;

public class MutableBoundBooleanFunction implements MutableBoundDiscreteBooleanFunction
{

    private static final Log LOGGER = Log.with(MutableBoundBooleanFunction.class);
    final List<Integer> xs;
    final TByteArrayList ys;

    public MutableBoundBooleanFunction(int start, int end, boolean value)
    {
        Preconditions.checkArgument(start <= end, "start point must be smaller end point");
        xs = Lists.newArrayList();
        ys = new TByteArrayList();
        xs.add(start);
        ys.add(toByte(value));
        if (start != end)
        {
            xs.add(end);
            ys.add(toByte(value));
        }
    }

    @Override
    public int getLowerSpecificationBound()
    {
        return xs.get(0);
    }

    @Override
    public boolean getAt(int x)
    {

        int index = Collections.binarySearch(xs, x);
        if (index >= 0)
        {
            return toBoolean(ys.get(index));
        }

        // With xs [0,10], x=4 gives insertion point 1 and returns the value at 0, while any x
        // below 0 or above 10 throws.
        int insertionPoint = -index - 1;
        if (insertionPoint == 0)
        {
            throw new IllegalArgumentException();
        }
        if (insertionPoint >= ys.size())
        {
            throw new IllegalArgumentException();
        }
        else
        {
            return toBoolean(ys.get(insertionPoint - 1));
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

    @Override
    public void setAt(int x, boolean y)
    {
        //await bounds check
        if (xs.get(0) <= x && x <= xs.get(xs.size() - 1))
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
    public void setIn(int startInclusive, int endInclusive, boolean y)
    {
        //cut bounds at limits
        if (xs.get(0) > startInclusive)
        {
            startInclusive = xs.get(0);
        }
        if (endInclusive > xs.get(xs.size() - 1))
        {
            endInclusive = xs.get(xs.size() - 1);
        }

        //if bounds are in reverse order, return
        if (startInclusive > endInclusive)
        {
            return;
        }

        // The start is set before the end, so the second call's index already counts any
        // breakpoints the first call added.
        int listStartIndex = Math.max(setAtWithIndex(startInclusive, y), 0);
        int listEndIndex = Math.min(setAtWithIndex(endInclusive, y), xs.size() - 1);

        // Removes the breakpoints strictly between both indices, each at listStartIndex+1. For
        // example, setIn(2,7,true) on xs [0,10] (all false) first builds [0,2,3,7,8,10] with
        // indices 1 and 3. It then drops 3, leaving [0,2,7,8,10], which is true from 2 to 7.
        for (int i = listStartIndex + 1; i < listEndIndex; i++)
        {
            ys.remove(listStartIndex + 1, 1);
            xs.remove(listStartIndex + 1);
        }

    }

    private int setAtWithIndex(int x, boolean y)
    {
        // getAt is read before any insertion: it throws for x outside the bounds, and its value is
        // what the step at x+1 must keep.
        boolean oldValue = getAt(x);
        int index = Collections.binarySearch(xs, x);
        int listSize = ys.size();

        if (index >= 0)
        {
            //if x is found, update value
            //need to guard for update with existing point at x+1
            if (index < listSize - 1)
            {
                // x+1 is inserted with the old value so that only x changes. At the last
                // breakpoint nothing follows, so only the value is replaced.
                int nextX = xs.get(index + 1);
                if (nextX != x + 1)
                {
                    xs.add(index + 1, x + 1);
                    ys.insert(index + 1, toArray(oldValue));
                }
            }
            ys.set(index, toByte(y));
            return index;
        }

        int insertionPoint = -index - 1;
        if (insertionPoint == 0)
        {
            return -1;
        }

        if (insertionPoint >= listSize)
        {
            return listSize;
        }

        // With xs [0,10] (all false) and x=4, 5 is added with false and then 4 with the new value,
        // giving [0,4,5,10]. The x+1 add must come first so that x lands before it.
        int nextX = xs.get(insertionPoint);
        if (nextX != x + 1)
        {
            xs.add(insertionPoint, x + 1);
            ys.insert(insertionPoint, toArray(oldValue));
        }

        ys.insert(insertionPoint, toArray(y));
        xs.add(insertionPoint, x);
        return insertionPoint;
    }

    private byte[] toArray(boolean value)
    {
        return new byte[]{toByte(value)};
    }

    public static MutableBoundBooleanFunction create(int start, int end, boolean value)
    {
        return new MutableBoundBooleanFunction(start, end, value);
    }

    private byte toByte(boolean value)
    {
        return value ? (byte) 1 : (byte) 0;
    }

    private boolean toBoolean(byte b)
    {
        return b > 0;
    }

}
