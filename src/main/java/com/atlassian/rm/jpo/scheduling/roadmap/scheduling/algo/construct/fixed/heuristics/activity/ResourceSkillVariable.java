/*
 * An immutable pair of a resource index and a skill index that names one variable of an assignment
 * problem, with value equality and a total order by resource first and skill second.
 */
package com.atlassian.rm.jpo.scheduling.roadmap.scheduling.algo.construct.fixed.heuristics.activity;

import com.google.common.base.Objects;
import com.google.common.primitives.Ints;

import java.util.Comparator;

public class ResourceSkillVariable implements Comparable<ResourceSkillVariable> {
    /**
     * Delegates to compareTo, for sort calls that take a Comparator rather than relying on natural
     * order.
     */
    public final static Comparator<ResourceSkillVariable> COMPARATOR = new Comparator<ResourceSkillVariable>() {
        @Override
        public int compare(final ResourceSkillVariable o1, final ResourceSkillVariable o2) {
            return o1.compareTo(o2);
        }
    };

    private final int resource;
    private final int skill;

    public ResourceSkillVariable(final int resource, final int skill) {
        this.resource = resource;
        this.skill = skill;
    }

    public int getResource() {
        return resource;
    }

    public int getSkill() {
        return skill;
    }

    @Override
    public boolean equals(final Object o) {
        if (this == o) { return true; }
        if (o == null || getClass() != o.getClass()) { return false; }

        final ResourceSkillVariable that = (ResourceSkillVariable) o;

        if (resource != that.resource) { return false; }
        return skill == that.skill;
    }

    @Override
    public int hashCode() {
        // Combines both indexes; for resource 2 and skill 3 the hash is 31*2+3 = 65.
        int result = resource;
        result = 31 * result + skill;
        return result;
    }

    /**
     * Orders by resource, then by skill, so (0,5) sorts before (1,0); it returns 0 exactly when
     * equals holds, which keeps the order consistent with equality.
     */
    @Override
    public int compareTo(final ResourceSkillVariable o) {
        if (this.resource != o.resource) {
            return Ints.compare(this.resource, o.resource);
        }
        if (this.skill != o.skill) {
            return Ints.compare(this.skill, o.skill);
        }
        return 0;
    }

    @Override
    public String toString() {
        return Objects.toStringHelper(this)
                .add("resource", resource)
                .add("skill", skill)
                .toString();
    }
}
