/*
 * Produces random assignment problems of a fixed size for experiments. One seeded Random is shared
 * by every call, so each instance depends on all draws before it, and the whole batch repeats
 * exactly for a new generator.
 */
package com.atlassian.rm.jpo.schedulingx.overbook.experiment;

import com.atlassian.rm.jpo.schedulingx.overbook.common.DefaultPeriodAssignmentProblem;
import com.atlassian.rm.jpo.schedulingx.overbook.common.SerializablePeriodAssignmentProblem;
import com.google.common.collect.Lists;

import java.util.List;
import java.util.Random;

public class RandomInstanceGenerator
{
    /**
     * Seed 123 makes the sequence deterministic; adding, removing or reordering any draw below
     * changes every later instance.
     */
    private final Random RANDOM = new Random(123);

    private final int activities;
    private final int resources;
    private final int skills;

    public RandomInstanceGenerator(int activities, int resources, int skills)
    {
        this.activities = activities;
        this.resources = resources;
        this.skills = skills;
    }

    public List<SerializablePeriodAssignmentProblem> generate(int count)
    {
        final List<SerializablePeriodAssignmentProblem> instances = Lists.newArrayListWithCapacity(count);
        for (int i = 0; i < count; i++)
        {
            instances.add(generate());
        }
        return instances;
    }

    private DefaultPeriodAssignmentProblem generate()
    {
        final DefaultPeriodAssignmentProblem.Builder problem = new DefaultPeriodAssignmentProblem.Builder(activities, resources, skills);
        problem.setAllSkills();
        problem.setAssignmentLimits(3);

        for (int a = 0; a < activities; a++)
        {
            problem.setDemands(a, generateDemand());
            // Weights range from 1 to 10.
            problem.setWeight(a, RANDOM.nextInt(10) + 1);
        }
        for (int r = 0; r < resources; r++)
        {
            problem.setSkills(r, generateSkills());
            // Availability ranges from 0 to 99.
            problem.setAvailability(r, RANDOM.nextInt(100));
        }

        return problem.build();
    }

    private boolean[] generateSkills()
    {
        final boolean[] skills = new boolean[this.skills];
        for (int s = 0; s < this.skills; s++)
        {
            // Each skill is held with even odds, so a resource may end up with none.
            skills[s] = RANDOM.nextBoolean();
        }
        return skills;
    }

    private double[] generateDemand()
    {
        final double[] demand = new double[skills];
        for (int s = 0; s < skills; s++)
        {
            // Each per-skill demand is a whole number from 0 to 4, stored as a double.
            demand[s] = RANDOM.nextInt(5);
        }
        return demand;
    }

}
