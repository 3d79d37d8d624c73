/*
 * Immutable key for one triple of activity, resource and skill indices, used as a decision
 * variable and as a map key in assignment results. Equality and hashing use all three ints, and
 * ordering sorts by activity, then resource, then skill.
 */
package com.atlassian.rm.jpo.scheduling.roadmap.scheduling.algo.construct.fixed.heuristics.period;

import com.google.common.base.Objects;
import com.google.common.primitives.Ints;

public class ActivityResourceSkillVariable implements Comparable<ActivityResourceSkillVariable>
{
    private final int activity;
    private final int resource;
    private final int skill;

    public ActivityResourceSkillVariable(final int activity, final int resource, final int skill)
    {
        this.activity = activity;
        this.resource = resource;
        this.skill = skill;
    }

    public int getActivity()
    {
        return activity;
    }

    public int getResource()
    {
        return resource;
    }

    public int getSkill()
    {
        return skill;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        ActivityResourceSkillVariable that = (ActivityResourceSkillVariable) o;

        if (activity != that.activity) return false;
        if (resource != that.resource) return false;
        return skill == that.skill;

    }

    @Override
    public int hashCode() {
        // Folds the three indices with multiplier 31; activity 1, resource 2, skill 3 hash to
        // (1*31+2)*31+3 = 1026.
        int result = activity;
        result = 31 * result + resource;
        result = 31 * result + skill;
        return result;
    }

    @Override
    public int compareTo(final ActivityResourceSkillVariable other)
    {
        // Later fields only break ties, so (1,9,9) sorts before (2,0,0) because the activities
        // differ.
        if (activity != other.activity)
        {
            return Ints.compare(activity, other.activity);
        }
        if (resource != other.resource)
        {
            return Ints.compare(resource, other.resource);
        }
        return Ints.compare(skill, other.skill);
    }

    @Override
    public String toString() {
        // The short keys give output such as ActivityResourceSkillVariable{a=1, r=2, s=3}.
        return Objects.toStringHelper(this)
                .add("a", activity)
                .add("r", resource)
                .add("s", skill)
                .toString();
    }
}
