/*
 * Turns a BacklogDescription into a scheduler backlog of processing items. generateItems walks the
 * item indexes and builds an UnstructuredItem or an ActivitySet for each top-level item, while
 * each SubStructuredItem enters the backlog only as a stage task of its parent's activity set.
 * Every item and stage task gets an assignment restriction over the same resource groups. Each
 * top-level item is also time-restricted to either its assigned episode of the given stream or the
 * whole stream. Estimates become a work package with one stage and one resource type.
 */
package com.atlassian.rm.jpo.schedulingx.generate;

import com.atlassian.rm.jpo.scheduling.roadmap.scheduling.data.assignment.AssignmentRestriction;
import com.atlassian.rm.jpo.scheduling.roadmap.scheduling.data.assignment.MultiResourceGroupAssignment;
import com.atlassian.rm.jpo.scheduling.roadmap.scheduling.data.assignment.StageTaskAwareAssignmentRestriction;
import com.atlassian.rm.jpo.scheduling.roadmap.scheduling.data.group.IResourceGroup;
import com.atlassian.rm.jpo.scheduling.roadmap.scheduling.data.processing.IProcessingStage;
import com.atlassian.rm.jpo.scheduling.roadmap.scheduling.data.processing.ProcessingStage;
import com.atlassian.rm.jpo.scheduling.roadmap.scheduling.data.time.IEpisodeStream;
import com.atlassian.rm.jpo.scheduling.roadmap.scheduling.data.work.ActivitySet;
import com.atlassian.rm.jpo.scheduling.roadmap.scheduling.data.work.AggregatedWorkPackage;
import com.atlassian.rm.jpo.scheduling.roadmap.scheduling.data.work.EpisodeRestriction;
import com.atlassian.rm.jpo.scheduling.roadmap.scheduling.data.work.IAggregatedWorkPackage;
import com.atlassian.rm.jpo.scheduling.roadmap.scheduling.data.work.IBacklog;
import com.atlassian.rm.jpo.scheduling.roadmap.scheduling.data.work.IProcessingItem;
import com.atlassian.rm.jpo.scheduling.roadmap.scheduling.data.work.IProcessingStageWorkPackage;
import com.atlassian.rm.jpo.scheduling.roadmap.scheduling.data.work.IResourceType;
import com.atlassian.rm.jpo.scheduling.roadmap.scheduling.data.work.IStageTask;
import com.atlassian.rm.jpo.scheduling.roadmap.scheduling.data.work.ProcessingStageWorkPackage;
import com.atlassian.rm.jpo.scheduling.roadmap.scheduling.data.work.ResourceType;
import com.atlassian.rm.jpo.scheduling.roadmap.scheduling.data.work.StageTask;
import com.atlassian.rm.jpo.scheduling.roadmap.scheduling.data.work.StreamRestriction;
import com.atlassian.rm.jpo.scheduling.roadmap.scheduling.data.work.TimePlanRestriction;
import com.atlassian.rm.jpo.scheduling.roadmap.scheduling.data.work.UnstructuredItem;
import com.atlassian.rm.jpo.scheduling.util.collection.MutablePositivePrimitivesMap;
import com.atlassian.rm.jpo.scheduling.util.collection.RmCollectionUtils;
import com.google.common.base.Optional;
import com.google.common.collect.Lists;
import com.google.common.collect.Maps;
import com.google.common.collect.Sets;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

class BacklogGenerator
{

	public IBacklog generateBacklog(BacklogDescription description, Set<IResourceGroup> resourceGroups,
			IEpisodeStream stream)
	{
		final Set<IProcessingItem> items = generateItems(description, resourceGroups, stream);
		return new NoDependenciesBacklog(items);
	}

	private Set<IProcessingItem> generateItems(BacklogDescription description, Set<IResourceGroup> resourceGroups,
			IEpisodeStream stream)
	{
		final Set<IProcessingItem> items = Sets.newHashSet();
		// Every index from 0 to getItemCount()-1 is visited, so the description has to define a
		// type for each index in that range.
		for (int itemIndex = 0; itemIndex < description.getItemCount(); ++itemIndex)
		{
			switch (description.getType(itemIndex))
			{
				case UnstructuredItem:
					items.add(createUnstructuredItem(itemIndex, description, resourceGroups, stream));
					break;
				case StructuredItem:
					items.add(createActivitySet(itemIndex, description, resourceGroups, stream));
					break;
				// SubStructuredItem lands here and adds nothing at top level; createStageTasks
				// adds it to its parent's activity set.
				default:
					break;
			}
		}

		return items;
	}

	/**
	 * The item index is passed both as a string and as an int. An UnstructuredItem must have an
	 * estimate: without one, createWorkDemand returns absent and get() throws
	 * IllegalStateException.
	 */
	private IProcessingItem createUnstructuredItem(int index, BacklogDescription description,
			Set<IResourceGroup> resourceGroups, IEpisodeStream stream)
	{
		return new UnstructuredItem(
				String.valueOf(index),
				null,
				index,
				0,
				createWorkDemand(index, description).get(),
				createAssignmentRestriction(resourceGroups),
				createTimePlanRestriction(index, description, stream),
				String.valueOf(index));
	}

	/**
	 * The set's assignment restriction wraps the restriction for the whole set together with a map
	 * from each stage task id to that task's own restriction; e.g. a parent 0 with sub-items 1 and
	 * 2 gives the map {"1": r1, "2": r2}. Unlike createUnstructuredItem, the work demand is passed
	 * on as an Optional, so a structured item without an estimate is not rejected here.
	 */
	private IProcessingItem createActivitySet(int index, BacklogDescription description,
			Set<IResourceGroup> resourceGroups, IEpisodeStream stream)
	{
		List<IStageTask> stageTasks = createStageTasks(index, description, resourceGroups);
		Map<String, AssignmentRestriction> subTaskRestrictions = Maps.newHashMap();
		for (IStageTask stageTask : stageTasks)
		{
			subTaskRestrictions.put(stageTask.getId(), stageTask.getAssignmentRestriction());
		}

		AssignmentRestriction restriction = new StageTaskAwareAssignmentRestriction(
				createAssignmentRestriction(resourceGroups),
				subTaskRestrictions);
		return ActivitySet.createInstance(
				String.valueOf(index),
				null,
				index,
				createWorkDemand(index, description),
				restriction,
				createTimePlanRestriction(index, description, stream),
				String.valueOf(index),
				0,
				stageTasks
		);
	}

	/**
	 * One StageTask per index from getSubTaskIndicesForParent, in that set's iteration order, with
	 * the sub-item index as its id; a parent without sub-items gets an empty list. Each sub-item
	 * needs an estimate, and only the DUMMY_STAGE package of its demand is kept. A sub-item's own
	 * assigned episode is not read here.
	 */
	private List<IStageTask> createStageTasks(int index, BacklogDescription description,
			Set<IResourceGroup> resourceGroups)
	{
		final List<IStageTask> stageTasks = Lists.newArrayList();

		for (int subTaskIndex : description.getSubTaskIndicesForParent(index))
		{
			stageTasks.add(new StageTask(
					String.valueOf(subTaskIndex),
					0,
					createWorkDemand(subTaskIndex, description).get().getWorkPackageForStage(
							ProcessingStage.DUMMY_STAGE).get(),
					createAssignmentRestriction(resourceGroups)));
		}

		return stageTasks;
	}

	/**
	 * The assigned episode is a position in stream.getEpisodes(): episode 2 selects the third
	 * episode of the stream, and a position outside that list fails with the list's exception.
	 */
	private TimePlanRestriction createTimePlanRestriction(int index, BacklogDescription description,
			IEpisodeStream stream)
	{
		if (description.getAssignedEpisode(index).isPresent())
		{
			return new EpisodeRestriction(stream.getEpisodes().get(description.getAssignedEpisode(index).get()));
		}
		else
		{
			return new StreamRestriction(stream);
		}
	}

	/**
	 * A new restriction is built on every call, but all of them cover the same full set of
	 * generated groups.
	 */
	private AssignmentRestriction createAssignmentRestriction(Set<IResourceGroup> resourceGroups)
	{
		return new MultiResourceGroupAssignment(resourceGroups);
	}

	/**
	 * An estimate of 3.5 yields a demand of {DUMMY_STAGE: {DUMMY_TYPE: 3.5}}, and a missing
	 * estimate yields absent. The inner get() throws if tryCreateFromDemandMap returns absent,
	 * while the outer result stays an Optional for the caller to check.
	 */
	private Optional<IAggregatedWorkPackage> createWorkDemand(int index, BacklogDescription description)
	{
		Optional<Float> estimate = description.getEstimate(index);
		if (estimate.isPresent())
		{
			LinkedHashMap<IProcessingStage, IProcessingStageWorkPackage> stageToWorkDemandMap = Maps.newLinkedHashMap();

			MutablePositivePrimitivesMap<IResourceType> amountMap = RmCollectionUtils
					.newMutablePositiveMap();
			amountMap.put(ResourceType.DUMMY_TYPE, estimate.get());

			IProcessingStageWorkPackage stageWorkPackage = ProcessingStageWorkPackage
					.tryCreateFromDemandMap(ProcessingStage.DUMMY_STAGE, amountMap).get();
			stageToWorkDemandMap.put(stageWorkPackage.getProcessingStage(), stageWorkPackage);

			return AggregatedWorkPackage.tryCreateInstance(stageToWorkDemandMap);
		}
		else
		{
			return Optional.absent();
		}
	}
}
