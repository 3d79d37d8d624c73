package com.atlassian.rm.jpo.schedulingx.overbook.lp;

import com.atlassian.rm.jpo.scheduling.roadmap.scheduling.algo.construct.fixed.heuristics.activity.ActivityAssignmentProblem;
import com.google.common.base.Preconditions;

public class ActivityAssignmentProblemBuilder {
    private final boolean[][] resourceToSkills;
    private final double[] availabilities;
    private final double[] demands;

    /**
     * Both counts must be positive. Availabilities and demands start at 0, and a zero demand keeps
     * a skill out of every variable.
     */
    public ActivityAssignmentProblemBuilder(int resources, int skills) {
        Preconditions.checkArgument(resources > 0);
        Preconditions.checkArgument(skills > 0);

        this.availabilities = new double[resources];
        this.demands = new double[skills];
        this.resourceToSkills = new boolean[resources][skills];
    }

    public ActivityAssignmentProblemBuilder setAllAvailabilities(double presence) {
        for (int r = 0; r < availabilities.length; r++) {
            this.availabilities[r] = presence;
        }
        return this;
    }

    public ActivityAssignmentProblemBuilder setPresence(int r, double presence) {
        this.availabilities[r] = presence;
        return this;
    }

    /**
     * Marks every resource as having every skill. Variables still appear only where availability
     * is not negative and demand is positive, which is checked at build time.
     */
    public ActivityAssignmentProblemBuilder setAllSkills() {
        for (int r = 0; r < availabilities.length; r++) {
            for (int s = 0; s < demands.length; s++) {
                resourceToSkills[r][s] = true;
            }
        }
        return this;
    }

    public ActivityAssignmentProblemBuilder setSkill(int r, int s) {
        resourceToSkills[r][s] = true;
        return this;
    }

    public ActivityAssignmentProblemBuilder setAllDemands(double demand) {
        for (int s = 0; s < demands.length; s++) {
            demands[s] = demand;
        }
        return this;
    }

    public ActivityAssignmentProblemBuilder setDemand(int s, double demand) {
        demands[s] = demand;
        return this;
    }

    /**
     * The arrays are handed over without copying, so any setter call after build changes the built
     * problem.
     */
    public ActivityAssignmentProblem build() {
        return new DefaultActivityAssignmentProblem(availabilities, demands, resourceToSkills);
    }
}
