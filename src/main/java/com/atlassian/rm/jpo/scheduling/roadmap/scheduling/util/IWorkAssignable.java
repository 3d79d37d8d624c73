/*
 * Gives access to the set of work assignments an object is made of.
 */
package com.atlassian.rm.jpo.scheduling.roadmap.scheduling.util;

import com.atlassian.rm.jpo.scheduling.roadmap.scheduling.data.solution.IWorkAssignment;

import java.util.Set;

/**
 * Something made of work assignments.
 */
public interface IWorkAssignable
{
    Set<IWorkAssignment> getWorkAssignments();
}
