/*
 * Holds a work package's demand split by processing stage, in the order the stages were inserted,
 * together with the total positive amount per resource type over all stages. Its three kinds of
 * factory input are activities, resource group assignments, and a per-type distribution over a
 * stage list. Each builds a stage-to-package map and hands it to tryCreateInstance. That method
 * returns absent for an empty map and otherwise computes the per-type totals in init. Stage
 * navigation and the specified-stage list follow the key order of that map.
 */
package com.atlassian.rm.jpo.scheduling.roadmap.scheduling.data.work;

import com.atlassian.pocketknife.api.logging.Log;
import com.atlassian.rm.jpo.scheduling.roadmap.scheduling.data.processing.IProcessingStage;
import com.atlassian.rm.jpo.scheduling.roadmap.scheduling.data.processing.ProcessingStageComparator;
import com.atlassian.rm.jpo.scheduling.roadmap.scheduling.data.solution.ISingleResourceGroupAssignment;
import com.atlassian.rm.jpo.scheduling.roadmap.scheduling.data.solution.IWorkAssignment;
import com.atlassian.rm.jpo.scheduling.util.LogUtil;
import com.atlassian.rm.jpo.scheduling.util.RmUtils;
import com.atlassian.rm.jpo.scheduling.util.collection.ImmutableNonEmptyPositivePrimitivesMap;
import com.atlassian.rm.jpo.scheduling.util.collection.ImmutableNonEmptyPositiveTroveMap;
import com.atlassian.rm.jpo.scheduling.util.collection.MutablePositivePrimitivesMap;
import com.atlassian.rm.jpo.scheduling.util.collection.PositivePrimitivesMap;
import com.atlassian.rm.jpo.scheduling.util.collection.RmCollectionUtils;
import com.google.common.base.Optional;
import com.google.common.base.Preconditions;
import com.google.common.collect.Lists;
import com.google.common.collect.Maps;

import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.SortedMap;

import org.apache.commons.lang3.builder.EqualsBuilder;
import org.apache.commons.lang3.builder.HashCodeBuilder;

public class AggregatedWorkPackage implements IAggregatedWorkPackage {

    private static final Log LOGGER = Log.with(AggregatedWorkPackage.class);

    /**
     * Key insertion order defines the stage sequence used by getSpecifiedStages, getPreviousStage
     * and getNextStage.
     */
    private final LinkedHashMap<IProcessingStage, IProcessingStageWorkPackage> stageToWorkDemandMap;
    /**
     * Derived from stageToWorkDemandMap by init, so it is left out of equals and hashCode.
     */
    private final ImmutableNonEmptyPositivePrimitivesMap<IResourceType> positiveTypeAmounts;

    AggregatedWorkPackage(final LinkedHashMap<IProcessingStage, IProcessingStageWorkPackage> stageToWorkDemandMap,
                          final ImmutableNonEmptyPositivePrimitivesMap<IResourceType> positiveTypeAmounts) {
        this.stageToWorkDemandMap = stageToWorkDemandMap;
        this.positiveTypeAmounts = positiveTypeAmounts;
    }

    @Override
    public com.google.common.base.Optional<IProcessingStageWorkPackage> getWorkPackageForStage(
            final IProcessingStage stage) {
        // Absent when the stage has no entry in this package.
        return Optional.fromNullable(stageToWorkDemandMap.get(stage));
    }

    @Override
    public Set<IResourceType> getResourceTypes() {
        return positiveTypeAmounts.keySet();
    }

    @Override
    public List<IProcessingStage> getSpecifiedStages() {
        // A new list, so callers that change it leave the map untouched.
        return Lists.newArrayList(stageToWorkDemandMap.keySet());
    }

    @Override
    public ImmutableNonEmptyPositivePrimitivesMap<IResourceType> getPositiveTypeAmounts() {
        return positiveTypeAmounts;
    }

    @Override
    public Optional<IProcessingStage> getPreviousStage(final IProcessingStage stage) {
        List<IProcessingStage> stages = Lists.newArrayList(stageToWorkDemandMap.keySet());
        final int stageIndex = stages.indexOf(stage);
        // An unknown stage (index -1) and the first stage (index 0) both have no predecessor. With
        // stages [A, B, C], the stage before B is A.
        if (stageIndex <= 0) {
            return Optional.absent();
        } else {
            return Optional.of(stages.get(stageIndex - 1));
        }
    }

    @Override
    public Optional<IProcessingStage> getNextStage(final IProcessingStage stage) {
        List<IProcessingStage> stages = Lists.newArrayList(stageToWorkDemandMap.keySet());
        final int stageIndex = stages.indexOf(stage);
        // An unknown stage or the last stage has no successor. With stages [A, B, C], the stage
        // after B is C and the stage after C is absent.
        if (stageIndex == -1 || stageIndex >= (stages.size() - 1)) {
            return Optional.absent();
        } else {
            return Optional.of(stages.get(stageIndex + 1));
        }
    }

    @Override
    public float getDemand() {
        // Sums the totals over all resource types, e.g. {dev: 3, qa: 2} gives 5.
        return positiveTypeAmounts.getValueSum();
    }

    @Override
    public String toString() {
        return "AggregatedWorkPackage [stageToWorkDemandMap=" + RmUtils.toString(stageToWorkDemandMap) + "]";
    }

    @Override
    public final int hashCode() {
        return new HashCodeBuilder().append(stageToWorkDemandMap).toHashCode();
    }

    @Override
    public final boolean equals(final Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null) {
            return false;
        }
        if (!(obj instanceof AggregatedWorkPackage)) {
            return false;
        }
        final AggregatedWorkPackage other = (AggregatedWorkPackage) obj;
        return new EqualsBuilder().append(stageToWorkDemandMap, other.stageToWorkDemandMap).isEquals();
    }

    public static Optional<IAggregatedWorkPackage> tryCreateInstance(
            final LinkedHashMap<IProcessingStage, IProcessingStageWorkPackage> stageToWorkDemandMap) {
        LogUtil.debug(LOGGER, "create instance for stage demand: %s", RmUtils.toString(stageToWorkDemandMap));
        // The empty case returns absent before init runs, because init calls get() on the
        // non-empty totals map.
        if (stageToWorkDemandMap.isEmpty()) {
            LogUtil.debug(LOGGER, "empty demand map");
            return Optional.absent();
        }
        IAggregatedWorkPackage instance = new AggregatedWorkPackage(stageToWorkDemandMap,
                init(stageToWorkDemandMap));
        LogUtil.debug(LOGGER, "created instance: %s", instance);
        return Optional.of(instance);
    }

    public static Optional<IAggregatedWorkPackage> tryCreateInstanceFromActivities(final List<IActivity> activities) {

        Preconditions.checkNotNull(activities, "activities must not be null");

        LogUtil.debugCollection(LOGGER, "create aggregated work package from activities: %s", activities);
        if (activities.isEmpty()) {
            return Optional.absent();
        }

        LinkedHashMap<IProcessingStage, IProcessingStageWorkPackage> stageToWorkDemandMap = Maps.newLinkedHashMap();
        // If two activities share a stage, the later one replaces the earlier. The stage keeps the
        // position of its first insertion, as LinkedHashMap does on re-put.
        for (IActivity activity : activities) {
            stageToWorkDemandMap.put(activity.getProcessingStage(), activity);
        }
        return AggregatedWorkPackage.tryCreateInstance(stageToWorkDemandMap);
    }

    public static Optional<IAggregatedWorkPackage> tryCreateInstance(
            final Collection<ISingleResourceGroupAssignment> groupAssignments) {
        LogUtil.debugCollection(LOGGER, "create instance from group assignments: %s", groupAssignments);
        if (groupAssignments.isEmpty()) {
            return Optional.absent();
        }
        // A sorted map, so the resulting stage order comes from ProcessingStageComparator rather
        // than from assignment order. Stages the comparator ranks as equal share one entry.
        SortedMap<IProcessingStage, MutablePositivePrimitivesMap<IResourceType>> sumMap = Maps.newTreeMap(
                new ProcessingStageComparator());
        for (final ISingleResourceGroupAssignment groupAssignment : groupAssignments) {
            final Set<IWorkAssignment> workAssignments = groupAssignment.getWorkAssignments();
            for (final IWorkAssignment assignment : workAssignments) {
                final IProcessingStage stage = assignment.getProcessingStage();
                // The per-stage map is created lazily on the first assignment seen for that stage.
                if (!sumMap.containsKey(stage)) {
                    MutablePositivePrimitivesMap<IResourceType> empty = RmCollectionUtils.newMutablePositiveMap();
                    sumMap.put(stage, empty);
                }
                final float amount = assignment.getAssignedWorkUnits();
                final IResourceType resourceType = assignment.getResourceType();
                MutablePositivePrimitivesMap<IResourceType> stageMap = sumMap.get(stage);
                // Adds to the amount already stored for the type. Two assignments of 2 and 3 units
                // of the same type in one stage give 5.
                stageMap.add(resourceType, amount);
            }
        }
        LinkedHashMap<IProcessingStage, IProcessingStageWorkPackage> stageDemands = Maps.newLinkedHashMap();
        for (Map.Entry<IProcessingStage, MutablePositivePrimitivesMap<IResourceType>> demandEntry : sumMap.entrySet()) {
            // Stages whose demand yields no package are dropped. If all are dropped, the empty map
            // makes tryCreateInstance return absent.
            Optional<IProcessingStageWorkPackage> stagePackage = ProcessingStageWorkPackage.tryCreateFromDemandMap(
                    demandEntry.getKey(), demandEntry.getValue());
            if (stagePackage.isPresent()) {
                stageDemands.put(demandEntry.getKey(), stagePackage.get());
            }
        }
        return AggregatedWorkPackage.tryCreateInstance(stageDemands);
    }

    private static ImmutableNonEmptyPositivePrimitivesMap<IResourceType> init(
            final LinkedHashMap<IProcessingStage, IProcessingStageWorkPackage> stageToWorkDemandMap) {
        MutablePositivePrimitivesMap<IResourceType> allDemands = RmCollectionUtils.newMutablePositiveMap();
        // Sums each stage's type amounts. Stage A {dev: 3} and stage B {dev: 1, qa: 2} give {dev:
        // 4, qa: 2}.
        for (final IProcessingStageWorkPackage stageEntry : stageToWorkDemandMap.values()) {
            allDemands.add(stageEntry.getPositiveTypeAmounts());
        }
        // get() relies on the callers having ruled out an empty stage map, as tryCreateInstance
        // does.
        return ImmutableNonEmptyPositiveTroveMap.tryCreate(allDemands).get();
    }

    public static Optional<IAggregatedWorkPackage> tryCreate(final PositivePrimitivesMap<IResourceType> distribution,
            final List<IProcessingStage> stages) {
        // Stages for which no package can be built are left out, so an empty result leads to
        // absent.
        LinkedHashMap<IProcessingStage, IProcessingStageWorkPackage> stageMap = createStageMap(stages, distribution);
        Optional<IAggregatedWorkPackage> workPackage = tryCreateInstance(stageMap);
        if (workPackage.isPresent()) {
            LOGGER.debug("created work package: %s", workPackage.get());
            return workPackage;
        }
        return Optional.absent();
    }

    private static LinkedHashMap<IProcessingStage, IProcessingStageWorkPackage> createStageMap(
            final List<IProcessingStage> stages, final PositivePrimitivesMap<IResourceType> distribution) {
        LinkedHashMap<IProcessingStage, IProcessingStageWorkPackage> stageMap = Maps.newLinkedHashMap();
        for (IProcessingStage stage : stages) {
            MutablePositivePrimitivesMap<IResourceType> skillMap = RmCollectionUtils.newMutablePositiveMap();
            // Each stage takes the full distribution amount for every type it uses, without
            // splitting it. With dev at 5 in the distribution and two stages using dev, both
            // stages get 5.
            for (IResourceType type : stage.getResourceTypes()) {
                skillMap.put(type, distribution.get(type));
            }
            Optional<IProcessingStageWorkPackage> stageDemand = ProcessingStageWorkPackage.tryCreateFromDemandMap(
                    stage, skillMap);
            // Stages without a package are skipped, so the order of the returned map follows the
            // input list minus those stages.
            if (stageDemand.isPresent()) {
                stageMap.put(stage, stageDemand.get());
            }
        }
        return stageMap;
    }
}
