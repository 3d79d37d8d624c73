/*
 * Joins the time plan, backlog and group descriptions into one description of a whole roadmap
 * problem.
 */
package com.atlassian.rm.jpo.schedulingx.generate;

public interface RoadmapProblemDescription extends TimePlanDescription, BacklogDescription, GroupsDescription
{
}
