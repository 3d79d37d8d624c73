/*
 * Bundles the inputs of one roadmap scheduling problem: a backlog, a set of resource groups, a
 * time plan, a processing definition and statistics. The constructor rejects a null for any of the
 * five with a NullPointerException and stores them for the getters. Violations and warnings are
 * not held here; each call reads them from the backlog.
 */
package com.atlassian.rm.jpo.scheduling.roadmap.scheduling.data.problem;

import com.atlassian.rm.jpo.scheduling.roadmap.scheduling.data.annotation.IScheduleViolation;
import com.atlassian.rm.jpo.scheduling.roadmap.scheduling.data.annotation.IScheduleWarning;
import com.atlassian.rm.jpo.scheduling.roadmap.scheduling.data.group.IResourceGroup;
import com.atlassian.rm.jpo.scheduling.roadmap.scheduling.data.processing.IProcessingDefinition;
import com.atlassian.rm.jpo.scheduling.roadmap.scheduling.data.time.ITimePlan;
import com.atlassian.rm.jpo.scheduling.roadmap.scheduling.data.work.IBacklog;
import com.atlassian.rm.jpo.scheduling.roadmap.scheduling.data.work.IRoadmapProblemStatistics;
import com.google.common.base.Preconditions;

import java.util.Collections;
import java.util.Set;

import javax.annotation.concurrent.Immutable;

/**
 * Default {@link IRoadmapProblem} implementation.
 */
@Immutable
public class RoadmapProblem implements IRoadmapProblem {

  private final IBacklog backlog;
  private final Set<IResourceGroup> resourceGroups;
  private final ITimePlan timePlan;
  private final IProcessingDefinition processingDefinition;
  private final IRoadmapProblemStatistics statistics;

  public RoadmapProblem(final IBacklog backlog, final Set<IResourceGroup> resourceGroups, final ITimePlan timePlan,
      final IProcessingDefinition processingDefinition, final IRoadmapProblemStatistics statistics) {
    // All checks run before any field is assigned, so a failing argument stops construction before
    // anything is stored.
    Preconditions.checkNotNull(backlog, "backlog must not be null");
    Preconditions.checkNotNull(resourceGroups, "resource groups must not be null");
    Preconditions.checkNotNull(timePlan, "time plan definition must not be null");
    Preconditions.checkNotNull(processingDefinition, "processing definition must not be null");
    Preconditions.checkNotNull(statistics, "roadmap statistics must not be null");
    this.backlog = backlog;
    // Wraps the caller's set in a read-only view rather than copying it, so later changes made
    // through the caller's own reference still show in getResourceGroups.
    this.resourceGroups = Collections.unmodifiableSet(resourceGroups);
    this.timePlan = timePlan;
    this.processingDefinition = processingDefinition;
    this.statistics = statistics;
  }

  @Override
  public IBacklog getBacklog() {
    return backlog;
  }

  @Override
  public Set<IResourceGroup> getResourceGroups() {
    return resourceGroups;
  }

  @Override
  public ITimePlan getTimePlan() {
    return timePlan;
  }

  @Override
  public IProcessingDefinition getProcessingDefinition() {
    return processingDefinition;
  }

  @Override
  public Set<IScheduleViolation> getViolations() {
    // Delegates to the backlog on every call; nothing is cached in this object.
    return backlog.getViolations();
  }

  @Override
  public Set<IScheduleWarning> getWarnings() {
    // Same delegation as getViolations, applied to warnings.
    return backlog.getWarnings();
  }

  @Override
  public IRoadmapProblemStatistics getRoadmapStatistics() {
    return statistics;
  }

}
