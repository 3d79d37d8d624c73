/*
 * Lazily builds and caches, in static fields shared by every caller, one list of resource types
 * with one entry per skill index of a period assignment problem, and one processing stage holding
 * all of them. Once something is cached, later calls return it whatever problem they are given.
 * clear must therefore run before working on a problem with a different skill count.
 */
package com.atlassian.rm.jpo.schedulingx.overbook.heur.jpo;

import com.atlassian.rm.jpo.scheduling.roadmap.scheduling.data.processing.IProcessingStage;
import com.atlassian.rm.jpo.scheduling.roadmap.scheduling.data.processing.ProcessingStage;
import com.atlassian.rm.jpo.scheduling.roadmap.scheduling.data.work.IResourceType;
import com.atlassian.rm.jpo.scheduling.roadmap.scheduling.data.work.ResourceType;
import com.atlassian.rm.jpo.schedulingx.overbook.common.PeriodAssignmentProblem;
import com.google.common.collect.Lists;
import com.google.common.collect.Sets;

import java.util.List;

import javax.annotation.concurrent.NotThreadSafe;

@NotThreadSafe
public class SharedRegistry
{
    /**
     * Skill index s maps to element s. It stays null until getSkills first runs or after clear.
     */
    private static List<IResourceType> skills;

    /**
     * Holds a set built from the cached skills list.
     */
    private static ProcessingStage stage;

    /**
     * Resets both caches so the next getter call rebuilds them from the problem it is given.
     */
    public static void clear()
    {
        skills = null;
        stage = null;
    }

    /**
     * For each skill of the problem a {@link ResourceType} is created.
     */
    public static List<IResourceType> getSkills(PeriodAssignmentProblem problem)
    {
        // The problem argument is ignored once the list exists.
        if (skills != null) return skills;

        List<IResourceType> generatedSkills = Lists.newArrayList();
        for (int s = 0; s < problem.getSkills(); s++)
        {
            // The skill index, as a string, is passed as both the first and the last argument. For
            // example, skill 2 gets "2" in both places.
            generatedSkills.add(new ResourceType(String.valueOf(s), 1f, "stage", "", true, String.valueOf(s)));
        }
        skills = generatedSkills;
        return generatedSkills;
    }

    public static IProcessingStage getProcessingStage(PeriodAssignmentProblem problem)
    {
        if (stage != null) return stage;

        // getSkills is called here, so the stage's type set holds the same cached objects that
        // WorkPackageWrapper uses as demand keys.
        ProcessingStage processingStage = new ProcessingStage("stage", Sets.newHashSet(getSkills(problem)), 1f, 0, "stage", "stage");
        stage = processingStage;
        return processingStage;
    }
}
