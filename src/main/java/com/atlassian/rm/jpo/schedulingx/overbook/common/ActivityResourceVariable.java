/*
 * Immutable pair of activity and resource indices, one for each combination in a period problem's
 * assignment variables; equality, hashing and ordering all use both indices.
 */
package com.atlassian.rm.jpo.schedulingx.overbook.common;

import com.google.common.base.Objects;
import com.google.common.primitives.Ints;

public class ActivityResourceVariable implements Comparable<ActivityResourceVariable>{
    private final int activity;
    private final int resource;

    public ActivityResourceVariable(final int activity, final int resource) {
        this.activity = activity;
        this.resource = resource;
    }

    public int getActivity() {
        return activity;
    }

    public int getResource() {
        return resource;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        ActivityResourceVariable that = (ActivityResourceVariable) o;

        if (activity != that.activity) return false;
        return resource == that.resource;

    }

    @Override
    public int hashCode() {
        // Combines the two indices with multiplier 31: activity 2, resource 5 hash to 2*31+5 = 67.
        int result = activity;
        result = 31 * result + resource;
        return result;
    }

    /**
     * Sorts primarily by activity and secondarily by resource.
     * @param other
     * @return
     */
    @Override
    public int compareTo(final ActivityResourceVariable other)
    {
        if (activity != other.activity)
        {
            return Ints.compare(activity, other.activity);
        }
        // The resource only decides ties, so (0,9) comes before (1,0).
        return Ints.compare(resource, other.resource);
    }

    @Override
    public String toString() {
        return Objects.toStringHelper(this)
                .add("a", activity)
                .add("r", resource)
                .toString();
    }
}
