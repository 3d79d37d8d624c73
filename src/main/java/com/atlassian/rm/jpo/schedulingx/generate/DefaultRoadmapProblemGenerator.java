/*
 * Builds a scheduling problem from a RoadmapProblemDescription by running three generators in a
 * fixed order. The time plan comes first and the resource groups second. The backlog comes last
 * because it needs both the groups and an episode stream from the time plan. The no-argument
 * constructor uses new default generators.
 */
package com.atlassian.rm.jpo.schedulingx.generate;

import com.atlassian.rm.jpo.scheduling.roadmap.scheduling.data.group.IResourceGroup;
import com.atlassian.rm.jpo.scheduling.roadmap.scheduling.data.problem.IRoadmapProblem;
import com.atlassian.rm.jpo.scheduling.roadmap.scheduling.data.time.ITimePlan;

import java.util.Set;

public class DefaultRoadmapProblemGenerator implements RoadmapProblemGenerator
{
    private final TimePlanGenerator timePlanGenerator;
	private final BacklogGenerator backlogGenerator;
    private final GroupsGenerator groupsGenerator;

    public DefaultRoadmapProblemGenerator()
    {
        this(new TimePlanGenerator(), new BacklogGenerator(), new GroupsGenerator());
    }

    public DefaultRoadmapProblemGenerator(TimePlanGenerator timePlanGenerator,
										  BacklogGenerator backlogGenerator,
										  GroupsGenerator groupsGenerator)
    {
        this.timePlanGenerator = timePlanGenerator;
	    this.backlogGenerator = backlogGenerator;
        this.groupsGenerator = groupsGenerator;
    }

    @Override
    public IRoadmapProblem generate(RoadmapProblemDescription description)
    {
        ITimePlan timePlan = timePlanGenerator.generateTimePlan(description);
        Set<IResourceGroup> resourceGroups = this.groupsGenerator.generateResourceGroups(description);

	    // Only the first stream returned by getEpisodeStreams() is used for the backlog; a time
	    // plan with no streams makes next() throw NoSuchElementException.
	    return new GeneratedRoadmapProblem(timePlan,
	            resourceGroups,
	            this.backlogGenerator.generateBacklog(description, resourceGroups, timePlan.getEpisodeStreams().iterator()
                .next()));
    }
}
