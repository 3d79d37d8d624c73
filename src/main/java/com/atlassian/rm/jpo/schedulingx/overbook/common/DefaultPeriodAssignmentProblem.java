/*
 * Holds one period's assignment data in five arrays and derives its sizes from them. The activity
 * count comes from the assignment-limit array, the resource count from availabilities and the
 * skill count from the first skill row. It lists decision variables for every activity with each
 * resource-skill pair the resource has, and assignment variables for every activity-resource pair.
 * It also hands out single-activity sub-problems that share the same arrays. Equality and hashing
 * compare array contents, serialization goes through a proxy that rebuilds the object through its
 * constructor, and the Builder fills zeroed arrays before creating an instance.
 */
package com.atlassian.rm.jpo.schedulingx.overbook.common;

import com.atlassian.rm.jpo.scheduling.roadmap.scheduling.algo.construct.fixed.heuristics.period.ActivityResourceSkillVariable;
import com.atlassian.rm.jpo.scheduling.roadmap.scheduling.algo.construct.fixed.heuristics.activity.ActivityAssignmentProblem;
import com.atlassian.rm.jpo.schedulingx.overbook.math.Utils;
import com.google.common.base.Objects;
import com.google.common.collect.Lists;

import java.io.Serializable;
import java.util.Arrays;
import java.util.List;

/**
 * Concrete implementation of {@link PeriodAssignmentProblem}.
 */
public class DefaultPeriodAssignmentProblem implements SerializablePeriodAssignmentProblem
{
    /**
     * Work each resource can take in the period, indexed by resource; its length sets the resource
     * count.
     */
    private final double[] availabilities;
    /**
     * resourceSkills[r][s] is true when resource r has skill s; the length of row 0 sets the skill
     * count, so at least one resource is required.
     */
    private final boolean[][] resourceSkills;
    /**
     * For each activity, the most distinct resources it may use, as countAssignmentViolations
     * checks; its length sets the activity count.
     */
    private final int[] resourceAssignmentLimits;
    /**
     * activityDemands[a][s] is the work activity a needs in skill s.
     */
    private final double[][] activityDemands;
    /**
     * Weight of each activity, totalled by getWeightSum.
     */
    private final double[] activityWeights;

    public DefaultPeriodAssignmentProblem(final double[] availabilities,
                                          final boolean[][] resourceSkills,
                                          final int[] resourceAssignmentLimits,
                                          final double[][] activityDemands,
                                          final double[] activityWeights)
    {
        // The arrays are kept as given, so the caller and this instance share them.
        this.availabilities = availabilities;
        this.resourceSkills = resourceSkills;
        this.resourceAssignmentLimits = resourceAssignmentLimits;
        this.activityDemands = activityDemands;
        this.activityWeights = activityWeights;
    }

    @Override
    public int getSkills()
    {
        return resourceSkills[0].length;
    }

    @Override
    public int getResources()
    {
        return availabilities.length;
    }

    @Override
    public int getActivities()
    {
        return resourceAssignmentLimits.length;
    }

    @Override
    public double getAvailability(final int resource)
    {
        return availabilities[resource];
    }

    @Override
    public double getDemand(final int activity, final int skill)
    {
        return activityDemands[activity][skill];
    }

    @Override
    public boolean hasSkill(final int resource, final int skill)
    {
        return resourceSkills[resource][skill];
    }

    @Override
    public int getAssignedResourcesLimit(final int activity)
    {
        return resourceAssignmentLimits[activity];
    }

    @Override
    public List<ActivityResourceSkillVariable> getDecisionVariables()
    {
        // The capacity is the full activity-resource-skill product, an upper bound on the size of
        // the filtered list.
        List<ActivityResourceSkillVariable> decisionVariables = Lists.newArrayListWithCapacity(resourceAssignmentLimits.length * availabilities.length * resourceSkills[0].length);
        for (int a = 0; a < resourceAssignmentLimits.length; a++)
        {
            for (int r = 0; r < availabilities.length; r++)
            {
                for (int s = 0; s < resourceSkills[0].length; s++)
                {
                    // Only skill ownership filters here, so zero demand or zero availability still
                    // yields a variable. With 2 activities, 2 resources and 2 skills, and resource
                    // 1 lacking skill 0, each activity gets 3 variables, 6 in all, ordered by
                    // activity, resource, skill.
                    if (!hasSkill(r, s))
                    {
                        continue;
                    }
                    decisionVariables.add(new ActivityResourceSkillVariable(a, r, s));
                }
            }
        }
        return decisionVariables;
    }

    @Override
    public List<ActivityResourceVariable> getAssignmentVariables()
    {
        List<ActivityResourceVariable> assignmentVariables = Lists.newArrayListWithCapacity(resourceAssignmentLimits.length * availabilities.length);
        for (int a = 0; a < resourceAssignmentLimits.length; a++)
        {
            for (int r = 0; r < availabilities.length; r++)
            {
                // Every pair is listed without filtering, in the same activity-then-resource order
                // that ActivityResourceVariable sorts by.
                assignmentVariables.add(new ActivityResourceVariable(a, r));
            }
        }
        return assignmentVariables;
    }

    @Override
    public double getUpperLimit(ActivityResourceSkillVariable variable)
    {
        // Every variable gets the same bound, the largest float value widened to double.
        return Float.MAX_VALUE;
    }

    @Override
    public double[] getActivityWeights()
    {
        return activityWeights;
    }

    @Override
    public double getWeightSum()
    {
        // Recomputed on each call rather than cached.
        return Utils.sumDoubles(activityWeights);
    }

    @Override
    public double getAvailabilitySum()
    {
        return Utils.sumDoubles(availabilities);
    }

    @Override
    public ActivityAssignmentProblem getSubProblem(final int activity, final List<Integer> resources)
    {
        // The sub-problem receives the whole arrays and reads them by original index through its
        // resource list.
        return new ActivityAssignmentSubProblem(activity, resources, availabilities, resourceSkills, activityDemands);
    }

    @Override
    public double[] getResourceAvailabilities() {
        // Returns the internal array, so writes to it change this problem.
        return availabilities;
    }

    @Override
    public boolean hasNoDemand(int a) {
        // True only when no skill has positive demand, so zero or negative demands count as none;
        // with zero skills the result is true.
        for (int s = 0; s < getSkills(); s++) {
            if (getDemand(a,s) > 0) return false;
        }
        return true;
    }

    @Override
    public String toString() {
        return Objects.toStringHelper(this)
                .add("sum of weights", getWeightSum())
                .add("sum of availabilities", getAvailabilitySum())
                .add("availabilities", availabilities)
                .add("resourceSkills", resourceSkills)
                .add("resourceAssignmentLimits", resourceAssignmentLimits)
                .add("activityDemands", activityDemands)
                .add("activityWeights", activityWeights)
                .toString();
    }

    @Override
    public boolean equals(final Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        DefaultPeriodAssignmentProblem that = (DefaultPeriodAssignmentProblem) o;

        // Arrays.equals on doubles compares bit patterns, so NaN equals NaN but 0.0 and -0.0
        // differ.
        if (!Arrays.equals(availabilities, that.availabilities)) return false;
        if (!Arrays.deepEquals(resourceSkills, that.resourceSkills)) return false;
        if (!Arrays.equals(resourceAssignmentLimits, that.resourceAssignmentLimits))
        {
            return false;
        }
        if (!Arrays.deepEquals(activityDemands, that.activityDemands)) return false;
        return Arrays.equals(activityWeights, that.activityWeights);

    }

    @Override
    public int hashCode() {
        // Hashes the same five arrays by content, so equal problems get equal hashes.
        int result = Arrays.hashCode(availabilities);
        result = 31 * result + Arrays.deepHashCode(resourceSkills);
        result = 31 * result + Arrays.hashCode(resourceAssignmentLimits);
        result = 31 * result + Arrays.deepHashCode(activityDemands);
        result = 31 * result + Arrays.hashCode(activityWeights);
        return result;
    }

    private Object writeReplace()
    {
        // Java serialization writes the proxy in place of this object.
        return new SerializationProxy(this);
    }

    private static class SerializationProxy implements Serializable
    {
        private final double[] availabilities;
        private final boolean[][] resourceSkills;
        private final int[] resourceAssignmentLimits;
        private final double[][] activityDemands;
        private final double[] activityWeights;

        /**
         * Copies the array references; the arrays themselves are serialized as the proxy's fields.
         */
        private SerializationProxy(final DefaultPeriodAssignmentProblem instance)
        {
            this.availabilities = instance.availabilities;
            this.resourceSkills = instance.resourceSkills;
            this.resourceAssignmentLimits = instance.resourceAssignmentLimits;
            this.activityDemands = instance.activityDemands;
            this.activityWeights = instance.activityWeights;
        }

        private Object readResolve()
        {
            // On reading, the proxy is replaced by a new instance built through the constructor.
            return new DefaultPeriodAssignmentProblem(
                    availabilities, resourceSkills, resourceAssignmentLimits, activityDemands, activityWeights
            );
        }
    }

    /**
     * Sizes every array up front; values start at zero or false, so any limit, weight, demand,
     * availability or skill that is never set stays that way.
     */
    public static class Builder
    {
        private final double[] availabilities;
        private final boolean[][] resourceSkills;
        private final int[] resourceAssignmentLimits;
        private final double[][] activityDemands;
        private final double[] activityWeights;

        public Builder(final int activities, final int resources, final int skills)
        {
            availabilities = new double[resources];
            resourceSkills = new boolean[resources][skills];
            resourceAssignmentLimits = new int[activities];
            activityDemands = new double[activities][skills];
            activityWeights = new double[activities];
        }

        public Builder setAvailabilities(final double availability)
        {
            for (int i = 0; i < availabilities.length; i++)
            {
                availabilities[i] = availability;
            }
            return this;
        }

        public Builder setAssignmentLimits(final int assignmentLimit)
        {
            for (int i = 0; i < resourceAssignmentLimits.length; i++)
            {
                resourceAssignmentLimits[i] = assignmentLimit;
            }
            return this;
        }

        public Builder setAllSkills()
        {
            for (int i = 0; i < resourceSkills.length; i++)
            {
                for (int j = 0; j < resourceSkills[0].length; j++)
                {
                    resourceSkills[i][j] = true;
                }
            }
            return this;
        }

        public Builder setDemands(final double demand)
        {
            for (int i = 0; i < activityDemands.length; i++)
            {
                for (int j = 0; j < activityDemands[0].length; j++)
                {
                    activityDemands[i][j] = demand;
                }
            }
            return this;
        }

        public Builder setDemands(final int activity, final double[] demand)
        {
            // Replaces the whole row with the caller's array, without copying it or checking its
            // length.
            activityDemands[activity] = demand;
            return this;
        }

        public Builder setDemand(final int activity, final int skill, final double demand)
        {
            activityDemands[activity][skill] = demand;
            return this;
        }

        public Builder setWeight(final int activity, final double weight)
        {
            activityWeights[activity] = weight;
            return this;
        }

        public Builder setSkills(final int r, final boolean[] skills)
        {
            // Replaces the resource's whole skill row with the caller's array, without copying it.
            resourceSkills[r] = skills;
            return this;
        }

        public Builder setAvailability(final int r, final int availability)
        {
            // The int availability is widened to double.
            availabilities[r] = availability;
            return this;
        }

        public DefaultPeriodAssignmentProblem build()
        {
            // Passes the builder's own arrays, so setters called after build also change the built
            // problem.
            return new DefaultPeriodAssignmentProblem(
                    availabilities,
                    resourceSkills,
                    resourceAssignmentLimits,
                    activityDemands,
                    activityWeights
            );
        }

        public Builder setWeights(final double weights) {
            for (int a = 0; a < activityWeights.length; a++)
            {
                // Gives every activity the same weight.
                activityWeights[a] = weights;
            }
            return this;
        }
    }
}
