/*
 * Builds the scheduling engine's problem from a plan in a single pass. createProblemDataSource
 * first builds the dependency graph, then the stages, then one resource group per team, then one
 * episode that spans the whole horizon. Each childless work item with a positive estimate becomes
 * an unstructured item with its demand and assignment restriction, and any stage restriction
 * violation found along the way is collected. The item-to-work-item bimap, the graph, the time
 * plan and the violations then feed the backlog factory, and the returned data source hands back
 * that one built problem. The presence function comes from the plan given to createInstance, not
 * from the plan passed to createProblemDataSource.
 */
package com.alnono.roadmap.common.scheduling.trafo;

import com.alnono.roadmap.common.data.entities.people.SchedulingResource;
import com.alnono.roadmap.common.data.entities.people.SchedulingTeam;
import com.alnono.roadmap.common.data.entities.plans.PersonMapping;
import com.alnono.roadmap.common.data.entities.plans.PlanningUnit;
import com.alnono.roadmap.common.data.entities.plans.SchedulingConfig;
import com.alnono.roadmap.common.data.entities.plans.SchedulingPlan;
import com.alnono.roadmap.common.data.entities.skills.ISkill;
import com.alnono.roadmap.common.data.entities.skills.IStage;
import com.alnono.roadmap.common.data.entities.workitems.SchedulingWorkItem;
import com.alnono.roadmap.common.rest.services.teams.velocity.PersonMappingImpl;
import com.alnono.roadmap.common.scheduling.common.ITimeTransformer;
import com.alnono.roadmap.common.scheduling.trafo.backlog.BacklogFactory;
import com.alnono.roadmap.common.scheduling.trafo.backlog.JpoDependencyGraph;
import com.alnono.roadmap.common.scheduling.trafo.teams.common.ResourceWorkSlotFunction;
import com.alnono.roadmap.common.scheduling.trafo.teams.common.ScrumSprintTransformer;
import com.alnono.roadmap.common.scheduling.trafo.teams.point.AdjustedResourceRatioSupplyFunctionCreator;
import com.alnono.roadmap.common.scheduling.trafo.teams.point.ResourceRatioSupplyFunctionCreator;
import com.atlassian.rm.jpo.scheduling.roadmap.scheduling.data.annotation.IScheduleViolation;
import com.atlassian.rm.jpo.scheduling.roadmap.scheduling.data.annotation.StageRestrictionViolationDetector;
import com.atlassian.rm.jpo.scheduling.roadmap.scheduling.data.assignment.AssignmentRestriction;
import com.atlassian.rm.jpo.scheduling.roadmap.scheduling.data.assignment.IResourcePool;
import com.atlassian.rm.jpo.scheduling.roadmap.scheduling.data.assignment.MultiResourceGroupAssignment;
import com.atlassian.rm.jpo.scheduling.roadmap.scheduling.data.assignment.ResourcePool;
import com.atlassian.rm.jpo.scheduling.roadmap.scheduling.data.assignment.ResourcePoolAssignmentRestriction;
import com.atlassian.rm.jpo.scheduling.roadmap.scheduling.data.group.IResourceGroup;
import com.atlassian.rm.jpo.scheduling.roadmap.scheduling.data.group.ResourceGroupFactory;
import com.atlassian.rm.jpo.scheduling.roadmap.scheduling.data.group.TimeStepPresenceFunction;
import com.atlassian.rm.jpo.scheduling.roadmap.scheduling.data.group.UnstructuredSlotsDefinition;
import com.atlassian.rm.jpo.scheduling.roadmap.scheduling.data.group.WorkSlotsDefinition;
import com.atlassian.rm.jpo.scheduling.roadmap.scheduling.data.problem.IRoadmapProblem;
import com.atlassian.rm.jpo.scheduling.roadmap.scheduling.data.problem.IRoadmapProblemDataSource;
import com.atlassian.rm.jpo.scheduling.roadmap.scheduling.data.problem.RoadmapProblem;
import com.atlassian.rm.jpo.scheduling.roadmap.scheduling.data.processing.IProcessingDefinition;
import com.atlassian.rm.jpo.scheduling.roadmap.scheduling.data.processing.IProcessingStage;
import com.atlassian.rm.jpo.scheduling.roadmap.scheduling.data.processing.ProcessingStage;
import com.atlassian.rm.jpo.scheduling.roadmap.scheduling.data.resources.IWorkResource;
import com.atlassian.rm.jpo.scheduling.roadmap.scheduling.data.resources.IWorkSlotFunction;
import com.atlassian.rm.jpo.scheduling.roadmap.scheduling.data.resources.Resource;
import com.atlassian.rm.jpo.scheduling.roadmap.scheduling.data.time.Episode;
import com.atlassian.rm.jpo.scheduling.roadmap.scheduling.data.time.EpisodeStream;
import com.atlassian.rm.jpo.scheduling.roadmap.scheduling.data.time.IEpisode;
import com.atlassian.rm.jpo.scheduling.roadmap.scheduling.data.time.IEpisodeStream;
import com.atlassian.rm.jpo.scheduling.roadmap.scheduling.data.time.ITimePlan;
import com.atlassian.rm.jpo.scheduling.roadmap.scheduling.data.work.AggregatedWorkPackage;
import com.atlassian.rm.jpo.scheduling.roadmap.scheduling.data.work.IAggregatedWorkPackage;
import com.atlassian.rm.jpo.scheduling.roadmap.scheduling.data.work.IBacklog;
import com.atlassian.rm.jpo.scheduling.roadmap.scheduling.data.work.IProcessingItem;
import com.atlassian.rm.jpo.scheduling.roadmap.scheduling.data.work.IProcessingStageWorkPackage;
import com.atlassian.rm.jpo.scheduling.roadmap.scheduling.data.work.IResourceType;
import com.atlassian.rm.jpo.scheduling.roadmap.scheduling.data.work.ProcessingStageWorkPackage;
import com.atlassian.rm.jpo.scheduling.roadmap.scheduling.data.work.ResourceType;
import com.atlassian.rm.jpo.scheduling.roadmap.scheduling.data.work.RoadmapProblemStatistics;
import com.atlassian.rm.jpo.scheduling.roadmap.scheduling.data.work.StreamRestriction;
import com.atlassian.rm.jpo.scheduling.roadmap.scheduling.data.work.UnstructuredItem;
import com.atlassian.rm.jpo.scheduling.util.collection.MutablePositivePrimitivesMap;
import com.atlassian.rm.jpo.scheduling.util.collection.RmCollectionUtils;
import com.atlassian.rm.jpo.scheduling.util.graph.CyclesDetectedException;
import com.google.common.base.Optional;
import com.google.common.collect.BiMap;
import com.google.common.collect.HashBiMap;
import com.google.common.collect.ImmutableSet;
import com.google.common.collect.Lists;
import com.google.common.collect.Maps;
import com.google.common.collect.Sets;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * A plan as the engine's problem, in days from the plan's first day:
 * <ul>
 * <li>each team is a resource group: kanban teams work day by day, scrum teams in sprints; in plans estimated in
 * story points a member takes a share of the team's velocity (adjusted to absences if the team wants), otherwise
 * the hours it works on the days it is present;</li>
 * <li>each stage of the plan is a processing stage whose resource types are its skills (any member's work for a
 * stage without skills); every member has its skills and the work of any member;</li>
 * <li>each work item without children that has an estimate is an item: its stage estimates split evenly over the
 * stages' skills, else its estimate as any member's work; estimates in days count the plan's hours a day; it goes
 * to its team (and resources) or to any team;</li>
 * <li>the items' order is their rank, their dependencies come from the work items and their parents; all are in
 * one release without dates.</li>
 * </ul>
 */
public class RoadmapProblemTransformer implements IRoadmapPlanningProblemTransformer
{
    /**
     * Id of the only stream: the stream and its single episode are both built with it, and every
     * item's stream restriction refers to that stream.
     */
    private static final String STREAM = "plan";

    /**
     * Turns instants into time steps; shared with the sprint transformer, both supply function
     * creators and the per-member work slot functions.
     */
    private final ITimeTransformer timeTransformer;
    /**
     * Built once from the plan given to createInstance and shared by every team's slot definition
     * and supply creator.
     */
    private final TimeStepPresenceFunction presenceFunction;
    /**
     * Length of the single episode, counted in time steps from 0, and also the horizon reported by
     * the processing definition.
     */
    private final int planningHorizonInDays;

    private RoadmapProblemTransformer(final ITimeTransformer timeTransformer, final TimeStepPresenceFunction presenceFunction,
            final int planningHorizonInDays)
    {
        this.timeTransformer = timeTransformer;
        this.presenceFunction = presenceFunction;
        this.planningHorizonInDays = planningHorizonInDays;
    }

    /**
     * The only way to get an instance, since the constructor is private; the plan's work days are
     * fixed here and reused for every later call.
     */
    public static IRoadmapPlanningProblemTransformer createInstance(final ITimeTransformer timeTransformer, final SchedulingPlan plan,
            final int planningHorizonInDays)
    {
        return new RoadmapProblemTransformer(timeTransformer, WorkDayPresenceFunctionFactory.createForPlan(timeTransformer, plan), planningHorizonInDays);
    }

    /**
     * The order of steps matters: the graph is built first, so a cycle fails before anything else
     * is made, and stages and groups must exist before any item refers to them.
     */
    @Override
    public IRoadmapProblemDataSource createProblemDataSource(final SchedulingPlan plan) throws NoEstimatedWorkItemsDefinedException, CyclesDetectedException
    {
        final JpoDependencyGraph structure = JpoDependencyGraph.create(plan.getWorkItems());
        final Map<String, IProcessingStage> stages = createStages(plan);
        final Map<String, IResourceGroup> groups = createResourceGroups(plan);
        // A single episode runs from step 0 to the horizon, with null for both dates, so every
        // item falls into this one release.
        final EpisodeStream stream = new EpisodeStream(STREAM, Lists.<IEpisode>newArrayList(new Episode("later", 0, planningHorizonInDays, null, null, STREAM, true)),
                Collections.<String>emptySet());
        final ITimePlan timePlan = new StreamTimePlan(stream);
        // Stage order is the insertion order of createStages, so the dummy stage comes first and
        // the plan's stages follow in plan order.
        final IProcessingDefinition definition = new PlanProcessingDefinition(stages.values(), planningHorizonInDays);
        // Gets the definition's cap on members per stage, which PlanProcessingDefinition fixes at
        // Integer.MAX_VALUE.
        final StageRestrictionViolationDetector detector = new StageRestrictionViolationDetector(definition.getMaxResourcesPerStage());
        // Estimates in days become hours: with 8 hours a day, 2.5 days becomes 20; in any other
        // unit the factor is 1 and estimates pass through unchanged.
        final float unitFactor = PlanningUnit.DAYS.unit().equals(plan.getPlanConfiguration().getPlanningUnit())
                ? (float) plan.getPlanConfiguration().getHoursPerDay() : 1f;
        // Links each engine item to its source work item in both directions; the backlog factory
        // receives it together with the graph.
        final BiMap<IProcessingItem, SchedulingWorkItem> mapping = HashBiMap.create();
        final Set<IScheduleViolation> violations = Sets.newHashSet();
        // Only items without children are scheduled; parents take part only through the dependency
        // graph.
        for (final SchedulingWorkItem workItem : structure.getLeaves())
        {
            // Null when the item has neither a positive stage estimate nor a positive overall
            // estimate; such leaves are skipped without error.
            final IAggregatedWorkPackage demand = createWorkDemand(workItem, plan, stages, unitFactor).orNull();
            if (demand != null)
            {
                final AssignmentRestriction restriction = createAssignmentRestriction(workItem, groups);
                // Any violation found is kept and handed to the backlog later; the item is added
                // whether or not one was found.
                violations.addAll(detector.tryFindRestrictionViolation(workItem.getId(), demand, restriction).asSet());
                // Id, title and rank come from the work item, and the last argument repeats the
                // id. Each leaf is a distinct element of a set, so no work item is put into the
                // bimap twice.
                mapping.put(new UnstructuredItem(workItem.getId(), workItem.getTitle(), workItem.getRank(), 0, demand, restriction,
                        new StreamRestriction(stream), workItem.getId()), workItem);
            }
        }
        // Checked only after every leaf has been tried, so an empty plan and a plan whose leaves
        // all lack positive estimates both fail here.
        if (mapping.isEmpty())
        {
            throw new NoEstimatedWorkItemsDefinedException(plan.getId());
        }
        final IBacklog backlog = BacklogFactory.createBacklog(structure, mapping, timePlan, violations);
        // Immutable copy in team order, shared by the problem and its statistics.
        final Set<IResourceGroup> groupSet = ImmutableSet.copyOf(groups.values());
        final IRoadmapProblem problem = new RoadmapProblem(backlog, groupSet, timePlan, definition,
                RoadmapProblemStatistics.createInstance(backlog.getProcessingItems(), groupSet));
        // The lambda captures the finished problem, so every call to the data source returns the
        // same instance.
        return () -> problem;
    }

    /**
     * The dummy stage (any member's work) first, then the plan's stages by their skills.
     */
    private static Map<String, IProcessingStage> createStages(final SchedulingPlan plan)
    {
        // A linked map keeps insertion order, which becomes the stage order of the processing
        // definition.
        final Map<String, IProcessingStage> stages = Maps.newLinkedHashMap();
        stages.put(ProcessingStage.DUMMY_STAGE.getId(), ProcessingStage.DUMMY_STAGE);
        for (final IStage stage : plan.getStages())
        {
            final Set<IResourceType> types = Sets.newLinkedHashSet();
            for (final ISkill skill : stage.getSkills())
            {
                // Each skill becomes a type whose id is the skill id and whose stage is this
                // stage; members later get a type with the same skill id but a null stage.
                types.add(new ResourceType(skill.getId(), 1f, stage.getId(), skill.getId(), true, skill.getId()));
            }
            if (types.isEmpty())
            {
                // A stage without skills takes the dummy type, which every member carries, so any
                // member of a team can do that stage's work.
                types.add(ResourceType.DUMMY_TYPE);
            }
            // Gets stages.size() before insertion as its index: 1 for the first plan stage, 2 for
            // the second, and so on, after the dummy stage.
            stages.put(stage.getId(), new ProcessingStage(stage.getId(), types, 1f, stages.size(), stage.getTitle(), stage.getId()));
        }
        return stages;
    }

    /**
     * Builds one group per team, keyed by team id in team order; a group holds only the members
     * that got a supply function.
     */
    private Map<String, IResourceGroup> createResourceGroups(final SchedulingPlan plan)
    {
        final SchedulingConfig config = plan.getPlanConfiguration();
        final Map<String, IResourceGroup> groups = Maps.newLinkedHashMap();
        for (final SchedulingTeam team : plan.getTeams())
        {
            // Kanban teams get unstructured slots over the plan's work days; every other team gets
            // sprint slots of the plan's global sprint length.
            final WorkSlotsDefinition slots = team.isKanban() ? new UnstructuredSlotsDefinition(team.getId(), presenceFunction)
                    : new ScrumSprintTransformer(timeTransformer, presenceFunction).createWorkSlotDefinition(team, config.getGlobalSprintLength());
            // Maps the team's resources against the plan; every supply creator below uses it.
            final PersonMapping personMapping = PersonMappingImpl.create(team.getResources(), plan);
            final Map<SchedulingResource, IWorkSlotFunction> supplies;
            if (PlanningUnit.STORY_POINTS.unit().equals(config.getPlanningUnit()))
            {
                // An unset team velocity falls back to the plan default: a null team velocity with
                // a default of 30 gives 30.
                final float velocity = (team.getVelocity() != null ? team.getVelocity() : config.getGlobalDefaultVelocity()).floatValue();
                // A missing incremental adjustment counts as 0.
                final float increment = team.getIncrementalAdjustment() != null ? team.getIncrementalAdjustment().floatValue() : 0f;
                // The absence-adjusted creator gets only the resource list and the plain creator
                // gets the whole team; both get the same mapping, slots, velocity and increment.
                supplies = team.isAutoAdjustToAbsences()
                        ? new AdjustedResourceRatioSupplyFunctionCreator(timeTransformer, presenceFunction)
                                .getResourceSupplyFunctions(team.getResources(), personMapping, slots, velocity, increment)
                        : new ResourceRatioSupplyFunctionCreator(timeTransformer, presenceFunction)
                                .getResourceSupplyFunctions(team, personMapping, slots, velocity, increment);
            }
            else
            {
                // A member for whom no slot function can be made is left out of the team entirely
                // rather than given zero supply.
                supplies = Maps.newLinkedHashMap();
                for (final SchedulingResource resource : team.getResources())
                {
                    final IWorkSlotFunction supply = ResourceWorkSlotFunction.create(resource, personMapping, timeTransformer, slots).orNull();
                    if (supply != null)
                    {
                        supplies.put(resource, supply);
                    }
                }
            }
            final Set<IWorkResource> resources = Sets.newLinkedHashSet();
            for (final Map.Entry<SchedulingResource, IWorkSlotFunction> supply : supplies.entrySet())
            {
                final SchedulingResource resource = supply.getKey();
                final MutablePositivePrimitivesMap<IResourceType> types = RmCollectionUtils.newMutablePositiveMap();
                // Every member gets the dummy type, so it can take any-member work and the work of
                // stages without skills.
                types.put(ResourceType.DUMMY_TYPE, 1f);
                for (final String skill : resource.getSkills())
                {
                    // A member's skill type has a null stage, unlike the stage-bound types from
                    // createStages; each type gets a share of 1.
                    types.put(new ResourceType(skill, 1f, null, skill, true, skill), 1f);
                }
                // The member's team id ties it to the group built next; its resource id fills the
                // last two arguments.
                resources.add(new Resource(resource.getId(), team.getId(), RmCollectionUtils.tryCreate(types).get(), supply.getValue(), resource.getId(),
                        resource.getId()));
            }
            // A team becomes a group even when no member got a supply, and then the group has an
            // empty resource set.
            groups.put(team.getId(), ResourceGroupFactory.createResourceGroup(team.getId(), resources, slots, team.getId(), team.getId(), false));
        }
        return groups;
    }

    /**
     * Builds an item's demand in plan stage order: a stage gets work only when its estimate is
     * positive, and the overall estimate applies only when no stage got any.
     */
    private static Optional<IAggregatedWorkPackage> createWorkDemand(final SchedulingWorkItem workItem, final SchedulingPlan plan,
            final Map<String, IProcessingStage> stages, final float unitFactor)
    {
        final LinkedHashMap<IProcessingStage, IProcessingStageWorkPackage> packages = Maps.newLinkedHashMap();
        for (final IStage stage : plan.getStages())
        {
            // Stage estimates are looked up by stage id; entries for stages the plan doesn't have
            // are never read, because the loop runs over the plan's stages.
            final Double estimate = workItem.getStageEstimates().get(stage.getId());
            if (estimate != null && estimate > 0)
            {
                // For example, a 6-point stage estimate with a factor of 1 stays 6.
                addPackage(packages, stages.get(stage.getId()), estimate.floatValue() * unitFactor);
            }
        }
        // The overall estimate is only a fallback: an item with estimate 5 and stage estimates 2
        // and 0 gets just the 2, and the 5 is dropped.
        if (packages.isEmpty() && workItem.getEstimate() != null && workItem.getEstimate() > 0)
        {
            addPackage(packages, ProcessingStage.DUMMY_STAGE, workItem.getEstimate().floatValue() * unitFactor);
        }
        // Absent when no package was added.
        return AggregatedWorkPackage.tryCreateInstance(packages);
    }

    /**
     * Spreads work evenly over the stage's types: 12 hours on a stage with three skills asks 4 of
     * each, and a stage without skills has only the dummy type, which gets all 12.
     */
    private static void addPackage(final LinkedHashMap<IProcessingStage, IProcessingStageWorkPackage> packages, final IProcessingStage stage,
            final float work)
    {
        final MutablePositivePrimitivesMap<IResourceType> demand = RmCollectionUtils.newMutablePositiveMap();
        for (final IResourceType type : stage.getResourceTypes())
        {
            demand.put(type, work / stage.getResourceTypes().size());
        }
        // When the factory gives nothing, the stage is left out of the item's demand without
        // error.
        final IProcessingStageWorkPackage workPackage = ProcessingStageWorkPackage.tryCreateFromDemandMap(stage, demand).orNull();
        if (workPackage != null)
        {
            packages.put(stage, workPackage);
        }
    }

    /**
     * The item's team, and among its members those the item is assigned to; any team for an item without (known)
     * team.
     */
    private static AssignmentRestriction createAssignmentRestriction(final SchedulingWorkItem workItem, final Map<String, IResourceGroup> groups)
    {
        // A team id that matches none of the plan's teams is treated like no team at all.
        final IResourceGroup group = workItem.getTeamId() == null ? null : groups.get(workItem.getTeamId());
        if (group == null)
        {
            // Any of the plan's teams may take the item.
            return new MultiResourceGroupAssignment(ImmutableSet.copyOf(groups.values()));
        }
        final Set<IWorkResource> assigned = Sets.newHashSet();
        for (final IWorkResource resource : group.getResources())
        {
            // Assigned ids that aren't members of this team are ignored.
            if (workItem.getResourceIds().contains(resource.getId()))
            {
                assigned.add(resource);
            }
        }
        // With no assigned member left, the whole team is the pool; otherwise only the matching
        // members are.
        final IResourcePool pool = assigned.isEmpty() ? new ResourcePool(group) : new ResourcePool(group, assigned);
        // Always a single pool, so an item that has a team is never spread over other teams.
        return new ResourcePoolAssignmentRestriction(Collections.singleton(pool));
    }

    /**
     * The plan's one stream of releases.
     */
    private static class StreamTimePlan implements ITimePlan
    {
        /**
         * The only stream; every lookup below goes to it.
         */
        private final EpisodeStream stream;

        StreamTimePlan(final EpisodeStream stream)
        {
            this.stream = stream;
        }

        @Override
        public Set<IEpisodeStream> getEpisodeStreams()
        {
            return Collections.singleton(stream);
        }

        @Override
        public Optional<IEpisodeStream> getStreamForEpisode(final String episodeId)
        {
            // Present only when this stream holds the episode.
            return stream.getEpisode(episodeId) == null ? Optional.<IEpisodeStream>absent() : Optional.of(stream);
        }

        @Override
        public IEpisodeStream getEpisodeStream(final String streamId)
        {
            // Ignores the id and always returns the one stream, even for an unknown id.
            return stream;
        }

        @Override
        public IEpisode getEpisode(final String episodeId)
        {
            return stream.getEpisode(episodeId);
        }

        @Override
        public Optional<IEpisode> tryGetEpisode(final String episodeId)
        {
            return Optional.fromNullable(stream.getEpisode(episodeId));
        }

        @Override
        public boolean isEpisodeStrictlyBefore(final String episodeId1, final String episodeId2)
        {
            return stream.isEpisodeStrictlyBefore(episodeId1, episodeId2);
        }

        @Override
        public Set<IEpisode> getEpisodes()
        {
            // Immutable copy of the stream's episodes.
            return ImmutableSet.copyOf(stream.getEpisodes());
        }
    }

    /**
     * The plan's stages in order; no limit of members per stage, no minimal load, a stage starts when the one before
     * is done.
     */
    private static class PlanProcessingDefinition implements IProcessingDefinition
    {
        private final List<IProcessingStage> stages;
        private final int planningHorizon;

        PlanProcessingDefinition(final Iterable<IProcessingStage> stages, final int planningHorizon)
        {
            // Copies the stages once, keeping their iteration order.
            this.stages = Lists.newArrayList(stages);
            this.planningHorizon = planningHorizon;
        }

        @Override
        public List<IProcessingStage> getProcessingStages()
        {
            return stages;
        }

        @Override
        public int getMaxResourcesPerStage()
        {
            return Integer.MAX_VALUE;
        }

        @Override
        public float getMinLoadPerSprint()
        {
            return 0f;
        }

        @Override
        public boolean isStageTransitionEnforced()
        {
            return true;
        }

        @Override
        public boolean isSyncDependeeStartEnabled()
        {
            return false;
        }

        @Override
        public boolean isPullRequirementsUp()
        {
            return false;
        }

        @Override
        public int getPlanningHorizon()
        {
            return planningHorizon;
        }
    }
}
